/*
 * Sets up turn-by-turn navigation for one activity. The constructor creates a data folder under
 * the app's internal files directory and then initializes the navi SDK. On success, it connects
 * the SDK's speech output to BaiduTextToSpeech and runs the caller's runnable. startRoutePlan
 * sends a start and end node to the SDK's route planner. Planner messages arrive on a main-thread
 * handler, which shows a toast on failure code 1003 and opens NaviGuideActivity on code 8000. The
 * onCalculating flag rejects new plans until 3 seconds after the first planner message.
 */
package com.baidu.bmfmap.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.bmfmap.navi.callback.InitCallback;
import com.baidu.bmfmap.navi.data.AuthEntity;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NaviManager {
    /**
     * Used both as the folder created by initDirs and as the appFolderName given to the SDK.
     */
    private final static String APP_FOLDER_NAME = "baiduMap"; // 百度地图的文件名称
    /**
     * The path of the app's internal files directory, set in initDirs.
     */
    private String mDataRootPath = null; // 数据根路径

    /**
     * True while a plan is in progress. It is cleared only by the delayed thread started from the
     * handler.
     */
    private boolean onCalculating = false;

    private final Activity m_Activity;

    /**
     * The runnable runs only from initSuccess. If folder creation fails, or the SDK reports
     * initFailed, it never runs.
     */
    public NaviManager(Activity activity, Runnable runnable) {
        Log.i(getClass().getSimpleName(), "初始化导航");
        this.m_Activity = activity;

        if (initDirs()) {
            initNav(runnable);
        }
    }

    /**
     * 初始化导航
     */
    private void initNav(final Runnable runnable) {
        // Of the listener callbacks, only initSuccess does any work. Start, auth and failure
        // events are ignored.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(m_Activity,
                new BNaviInitConfig.Builder().sdcardRootPath(mDataRootPath)
                        .appFolderName(APP_FOLDER_NAME)
                        .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                            @Override
                            public void initStart() {

                            }

                            @Override
                            public void onAuthResult(int status, String msg) {

                            }

                            @Override
                            public void initSuccess() {
                                // Speech is wired up before the runnable, so the bridge is in
                                // place before the caller continues.
                                initTTS();
                                runnable.run();
                            }

                            @Override
                            public void initFailed(int errCode) {

                            }
                        }).build());
    }

    /**
     * 初始化TTS
     */
    private void initTTS() {
        // These empty defaults remain for any credential that reflection fails to read.
        String appId = "";
        String appKey = "";
        String secretKey = "";
        try {
            // The credentials are read by reflection from static fields of the base plugin class.
            // setAccessible lets non-public fields be read, and get(null) works because the fields
            // are static.
            Class<?> bdBaseClass = Class.forName("com.baidu.mapapi.base.FlutterBmfbasePlugin");
            Field appIdField = bdBaseClass.getDeclaredField("sAppId");
            appIdField.setAccessible(true);
            appId = (String) appIdField.get(null);
            Field appKeyField = bdBaseClass.getDeclaredField("sAppKey");
            appKeyField.setAccessible(true);
            appKey = (String) appKeyField.get(null);
            Field secretKeyField = bdBaseClass.getDeclaredField("sSecretKey");
            secretKeyField.setAccessible(true);
            secretKey = (String) secretKeyField.get(null);
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
        
        AuthEntity authEntity = new AuthEntity(appId, appKey, secretKey);
        // The init callback only logs the error code and message.
        final BaiduTextToSpeech baiduTextToSpeech = BaiduTextToSpeech.getInstance(m_Activity, authEntity, new InitCallback() {
            @Override
            public void result(int errorCode, String errorMsg) {
                Log.i("NaviManager", "初始化结果：" + errorCode + " -> " + errorMsg);
            }
        });

        // The SDK's speech requests are routed to this player. speak's return value goes back to
        // the SDK, and the extra arguments of playTTSText are ignored.
        BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
            @Override
            public int playTTSText(String text, String muli, int var, String backStr) {
                return baiduTextToSpeech.speak(text);
            }

            @Override
            public int getTTSState() {
                return baiduTextToSpeech.getState();
            }

            @Override
            public void stopTTS() {
                baiduTextToSpeech.stop();
            }
        });
    }

    /**
     * 开始规划路线
     * @param startNode 开始点
     * @param endNode 终点
     */
    public void startRoutePlan(BNRoutePlanNode startNode, BNRoutePlanNode endNode) {
        // A second call while planning returns at once without queuing.
        if (onCalculating) {
            return;
        }
        if (startNode == null || endNode == null) {
            return;
        }
        onCalculating = true;
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(startNode);
        list.add(endNode);
        // 算路的偏好
        int routePlanPreference = 1;
        // Bound to the main looper, so the toast and startActivity run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Every message spawns a thread that clears the flag after 3000 ms. A new plan is
                // therefore accepted about 3 seconds after the first message of the current one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            onCalculating = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // Only 1003 and 8000 trigger any action. 1000, 1002 and every other code fall
                // through without effect.
                switch (msg.what) {
                    case 1000:
                        break;
                    case 1002:
                        break;
                    case 1003: // 路径规划失败
                        Log.i("百度导航", "路径规划失败");
                        Toast.makeText(m_Activity, "路径规划失败, 请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 8000: // 进入导航诱导界面
                        Intent intent = new Intent(m_Activity, NaviGuideActivity.class);
                        m_Activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        // The start and end nodes go in as a two-element list, with preference 1 and a null third
        // argument.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(list, routePlanPreference, null, handler);
    }

    /**
     * 初始化所需目录
     * @return 目录初始化结果
     */
    private boolean initDirs() {
        // The internal files directory is used as the SDK's root path.
        mDataRootPath = m_Activity.getFilesDir().getPath();
        File f = new File(mDataRootPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                // mkdir creates only the last path element, and a false result makes the
                // constructor skip SDK init.
                return f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // A folder that already exists counts as success.
        return true;
    }

    /**
     * 打开百度地图这个APP
     * @param naviParaOption 导航配置参数类
     */
    private void openBaiduAppToNav(NaviParaOption naviParaOption) {
        // Hands the option and this activity to BaiduMapNavigation.
        BaiduMapNavigation.openBaiduMapNavi(naviParaOption, m_Activity);
    }
}
