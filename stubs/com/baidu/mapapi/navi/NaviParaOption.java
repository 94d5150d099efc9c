/*
 * Compile-only stand-in for the Baidu map SDK's NaviParaOption (no registry here serves that SDK): only the
 * private NaviManager.openBaiduAppToNav, which nothing calls, names it.
 */
package com.baidu.mapapi.navi;

public class NaviParaOption {
}
