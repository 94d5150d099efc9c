/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (no registry here serves that SDK).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
