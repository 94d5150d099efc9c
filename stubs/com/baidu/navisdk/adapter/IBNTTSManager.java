/*
 * Stand-in for the Baidu navigation SDK's IBNTTSManager (no registry here serves that SDK): the outer player
 * that speaks the navigation engine's lines.
 */
package com.baidu.navisdk.adapter;

public interface IBNTTSManager {
    void initTTS(IBNOuterTTSPlayerCallback callback);

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String text, String muli, int var, String backStr);

        int getTTSState();

        void stopTTS();
    }
}
