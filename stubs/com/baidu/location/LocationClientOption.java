/*
 * Stand-in for the Baidu location SDK's LocationClientOption (no registry here serves that SDK). LocationClient
 * reads whether GPS may be used and whether an address is wanted; the other settings have no effect here.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
    }

    /** The coordinates are reported as Android gives them, in "wgs84". */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
