/*
 * Stand-in for the Baidu navigation SDK's IBaiduNaviManager (no registry here serves that SDK).
 */
package com.baidu.navisdk.adapter;

import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public interface IBaiduNaviManager {
    void init(Context context, BNaviInitConfig config);

    interface INaviInitListener {
        void initStart();

        void onAuthResult(int status, String msg);

        void initSuccess();

        void initFailed(int errCode);
    }
}
