/*
 * Wraps one WebView as a platform view and gives it a channel of its own, named with the view id,
 * so calls for different views don't collide. For example, view 3 listens on
 * "pelvinex/web_view_3".
 */
package com.pelvinex.web_view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * One embedded web view with its own channel "pelvinex/web_view_<viewId>": "loadUrl" loads "url".
 */
class FlutterWebView implements PlatformView, MethodChannel.MethodCallHandler {
    private final WebView webView;
    private final MethodChannel channel;

    FlutterWebView(Activity activity, BinaryMessenger messenger, int viewId) {
        webView = new WebView(activity);
        webView.setWebChromeClient(new SafeWebChromeClient());
        channel = new MethodChannel(messenger, "pelvinex/web_view_" + viewId);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("loadUrl".equals(call.method)) {
            // Loads the string in the "url" argument and answers null straight away, without
            // waiting for the page.
            webView.loadUrl(call.<String>argument("url"));
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void dispose() {
        // The handler is cleared before the WebView is destroyed, so calls sent after dispose no
        // longer reach this view.
        channel.setMethodCallHandler(null);
        webView.destroy();
    }
}
