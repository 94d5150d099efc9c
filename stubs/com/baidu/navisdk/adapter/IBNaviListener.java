/*
 * Stand-in for the Baidu navigation SDK's IBNaviListener (no registry here serves that SDK).
 */
package com.baidu.navisdk.adapter;

public interface IBNaviListener {
    void onNaviGuideEnd();
}
