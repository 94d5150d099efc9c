/*
 * Stand-in for the Baidu navigation SDK's IBNRouteGuideManager (no registry here serves that SDK): the guide
 * screen's view and lifecycle.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public interface IBNRouteGuideManager {
    View onCreate(Activity activity, Bundle extras);

    void setNaviListener(IBNaviListener listener);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy(boolean isNaviEnd);

    void onBackPressed(boolean isFromNavi, boolean shouldExit);

    void onConfigurationChanged(Configuration newConfig);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
