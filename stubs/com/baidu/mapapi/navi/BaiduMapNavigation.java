/*
 * Compile-only stand-in for the Baidu map SDK's BaiduMapNavigation (no registry here serves that SDK): only
 * the private NaviManager.openBaiduAppToNav, which nothing calls, names it. There is no map app to open here.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        throw new UnsupportedOperationException("No map app in this stand-in");
    }
}
