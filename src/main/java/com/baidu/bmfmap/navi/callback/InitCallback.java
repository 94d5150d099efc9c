package com.baidu.bmfmap.navi.callback;

/**
 * Told the outcome of the speech player's initialisation: Android's TextToSpeech status code and a message.
 */
public interface InitCallback {
    void result(int errorCode, String errorMsg);
}
