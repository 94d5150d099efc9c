/*
 * Stand-in for the Baidu navigation SDK's BNaviInitConfig (no registry here serves that SDK): the data folder
 * and the listener that init reports to.
 */
package com.baidu.navisdk.adapter.struct;

import com.baidu.navisdk.adapter.IBaiduNaviManager;

public class BNaviInitConfig {
    public final String sdcardRootPath;
    public final String appFolderName;
    public final IBaiduNaviManager.INaviInitListener naviInitListener;

    private BNaviInitConfig(Builder builder) {
        sdcardRootPath = builder.sdcardRootPath;
        appFolderName = builder.appFolderName;
        naviInitListener = builder.naviInitListener;
    }

    public static class Builder {
        private String sdcardRootPath;
        private String appFolderName;
        private IBaiduNaviManager.INaviInitListener naviInitListener;

        public Builder sdcardRootPath(String sdcardRootPath) {
            this.sdcardRootPath = sdcardRootPath;
            return this;
        }

        public Builder appFolderName(String appFolderName) {
            this.appFolderName = appFolderName;
            return this;
        }

        public Builder naviInitListener(IBaiduNaviManager.INaviInitListener naviInitListener) {
            this.naviInitListener = naviInitListener;
            return this;
        }

        public BNaviInitConfig build() {
            return new BNaviInitConfig(this);
        }
    }
}
