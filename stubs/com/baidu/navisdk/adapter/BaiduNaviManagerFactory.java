/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory (no registry here serves that SDK; a
 * navigation engine is not rebuilt here). One plain engine serves as every manager:
 * - init reports start, then success when the folder of the root path and app folder name exists, else failure;
 * - the TTS manager keeps the player callback it is given;
 * - routePlanToNavi sends the handler 1000 as it starts, then 8000 when the nodes make a route (two or more,
 *   valid coordinates, start and end apart) and 1003 when they don't; it keeps the planned route;
 * - the guide screen shows that route (names, straight-line distance), speaks it through the kept player when
 *   it starts, and back ends guidance.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManagerFactory {
    static final int INIT_FAILED_NO_FOLDER = 1;
    static final int MSG_PLAN_START = 1000;
    static final int MSG_PLAN_FAILED = 1003;
    static final int MSG_PLAN_SUCCESS = 8000;

    private static final Engine ENGINE = new Engine();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return ENGINE;
    }

    public static IBNTTSManager getTTSManager() {
        return ENGINE;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ENGINE;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ENGINE;
    }

    private static class Engine implements IBaiduNaviManager, IBNTTSManager, IBNRoutePlanManager, IBNRouteGuideManager {
        private IBNOuterTTSPlayerCallback player;
        private List<BNRoutePlanNode> route;
        private IBNaviListener naviListener;

        @Override
        public void init(Context context, BNaviInitConfig config) {
            config.naviInitListener.initStart();
            if (new File(config.sdcardRootPath, config.appFolderName).isDirectory()) {
                config.naviInitListener.initSuccess();
            } else {
                config.naviInitListener.initFailed(INIT_FAILED_NO_FOLDER);
            }
        }

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
            player = callback;
        }

        @Override
        public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            handler.sendEmptyMessage(MSG_PLAN_START);
            if (isRoute(nodes)) {
                route = new ArrayList<>(nodes);
                handler.sendEmptyMessage(MSG_PLAN_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_PLAN_FAILED);
            }
        }

        private static boolean isRoute(List<BNRoutePlanNode> nodes) {
            if (nodes.size() < 2) {
                return false;
            }
            for (BNRoutePlanNode node : nodes) {
                if (Math.abs(node.getLatitude()) > 90 || Math.abs(node.getLongitude()) > 180) {
                    return false;
                }
            }
            return distance(nodes.get(0), nodes.get(nodes.size() - 1)) > 0;
        }

        private static float distance(BNRoutePlanNode from, BNRoutePlanNode to) {
            float[] metres = new float[1];
            Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
            return metres[0];
        }

        private String describeRoute() {
            BNRoutePlanNode from = route.get(0);
            BNRoutePlanNode to = route.get(route.size() - 1);
            return "Route from " + from.getName() + " to " + to.getName() + ", "
                    + Math.round(distance(from, to)) + " metres in a straight line";
        }

        @Override
        public View onCreate(Activity activity, Bundle extras) {
            if (route == null) {
                return null;
            }
            TextView view = new TextView(activity);
            view.setText(describeRoute());
            return view;
        }

        @Override
        public void setNaviListener(IBNaviListener listener) {
            naviListener = listener;
        }

        @Override
        public void onStart() {
            if (player != null && route != null) {
                player.playTTSText(describeRoute(), null, 0, null);
            }
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy(boolean isNaviEnd) {
        }

        @Override
        public void onBackPressed(boolean isFromNavi, boolean shouldExit) {
            if (naviListener != null) {
                naviListener.onNaviGuideEnd();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }
    }
}
