package com.baidu.bmfmap.navi;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.baidu.bmfmap.navi.callback.InitCallback;
import com.baidu.bmfmap.navi.data.AuthEntity;

/**
 * The one shared speech player for navigation, over Android's TextToSpeech. Android's engine needs no
 * credentials, so the AuthEntity goes unused.
 */
public class BaiduTextToSpeech {
    public static BaiduTextToSpeech baiduTextToSpeech;

    private final TextToSpeech textToSpeech;

    private BaiduTextToSpeech(Activity activity, final InitCallback callback) {
        textToSpeech = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                callback.result(status, status == TextToSpeech.SUCCESS ? "success" : "init failed");
            }
        });
    }

    /**
     * Creates the shared player on the first call; later calls return it as it is.
     */
    public static synchronized BaiduTextToSpeech getInstance(Activity activity, AuthEntity authEntity, InitCallback callback) {
        if (baiduTextToSpeech == null) {
            baiduTextToSpeech = new BaiduTextToSpeech(activity, callback);
        }
        return baiduTextToSpeech;
    }

    /**
     * Queues the text; TextToSpeech.SUCCESS (0) or ERROR (-1).
     */
    public int speak(String text) {
        return textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }

    /**
     * 1 while speaking, 0 when idle.
     */
    public int getState() {
        return textToSpeech.isSpeaking() ? 1 : 0;
    }

    public void stop() {
        textToSpeech.stop();
    }
}
