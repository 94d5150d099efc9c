/*
 * Flutter platform-view factory that builds a FlutterWebView for each view id Flutter asks for. It
 * gives each view the activity captured at construction and the plugin binding's binary messenger.
 * Creation arguments are declared with JSONMessageCodec.
 */
package com.pelvinex.web_view;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

class WebViewFactory extends PlatformViewFactory {
    FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    Activity activity;

    public WebViewFactory(Activity activity, FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super(JSONMessageCodec.INSTANCE);
        this.flutterPluginBinding = flutterPluginBinding;
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new FlutterWebView(activity, flutterPluginBinding.getBinaryMessenger(), viewId);
    }
}
