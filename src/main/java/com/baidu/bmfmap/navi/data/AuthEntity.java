package com.baidu.bmfmap.navi.data;

/**
 * The speech credentials that NaviManager reads from the base plug-in; empty when that class is absent.
 */
public class AuthEntity {
    public final String appId;
    public final String appKey;
    public final String secretKey;

    public AuthEntity(String appId, String appKey, String secretKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
    }
}
