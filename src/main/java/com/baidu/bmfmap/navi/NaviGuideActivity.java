/*
 * Hosts the navigation guidance screen built by the navi SDK's route guide manager. It forwards
 * each activity lifecycle step, back press, configuration change and key event to that manager,
 * and finishes itself when the manager reports that guidance has ended. On stop and on destroy it
 * also halts the shared BaiduTextToSpeech player, if one exists.
 */
package com.baidu.bmfmap.navi;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;

/**
 * 进行导航诱导的Activity
 * 包含诱导界面的生命周期管理
 * 包含诱导结束接口回调
 */
public class NaviGuideActivity extends FragmentActivity {

    /**
     * Obtained in onCreate. Every later callback calls it without a null check, so it must be set
     * there first.
     */
    private IBNRouteGuideManager mRouteGuideManager;
    /**
     * onCreate中一定要创建诱导View,初始化诱导导航服务
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        // The returned view may be null, and in that case no content view is set.
        View view = mRouteGuideManager.onCreate(NaviGuideActivity.this, null);
        if (view != null) {
            setContentView(view);
        }

        // The SDK ending guidance is the only place where this activity finishes itself.
        mRouteGuideManager.setNaviListener(new IBNaviListener() {
            @Override
            public void onNaviGuideEnd() {
                NaviGuideActivity.this.finish();
            }
        });
    }

    /**
     * API的生命周期控制部分源代码确保放到对应的activity的生命周期中
     */
    @Override
    protected void onStart() {
        super.onStart();
        mRouteGuideManager.onStart();
    }

    /**
     * API的生命周期控制部分源代码确保放到对应的activity的生命周期中
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRouteGuideManager.onResume();
    }

    /**
     * API的生命周期控制部分源代码确保放到对应的activity的生命周期中
     */
    @Override
    protected void onPause() {
        super.onPause();
        mRouteGuideManager.onPause();
    }

    /**
     * API的生命周期控制部分源代码确保放到对应的activity的生命周期中
     */
    @Override
    protected void onStop() {
        super.onStop();
        mRouteGuideManager.onStop();

        // The static player exists only after the TTS setup has created it, hence the null check.
        // Stopping it here keeps speech from continuing after the screen is hidden.
        if(BaiduTextToSpeech.baiduTextToSpeech != null) {
            BaiduTextToSpeech.baiduTextToSpeech.stop();
        }
    }

    /**
     * API的生命周期控制部分源代码确保放到对应的activity的生命周期中
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs before the manager here, unlike the other methods where the manager comes
        // first or second as shown.
        mRouteGuideManager.onDestroy(false);

        if(BaiduTextToSpeech.baiduTextToSpeech != null) {
            BaiduTextToSpeech.baiduTextToSpeech.stop();
        }
    }

    /**
     * API的生命周期控制部分源代码确保放到对应的activity的生命周期中
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key is handled only by the manager and does not finish
        // the activity by default.
        mRouteGuideManager.onBackPressed(false,true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mRouteGuideManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity's own handling runs only when the manager does not consume the key.
        return mRouteGuideManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
