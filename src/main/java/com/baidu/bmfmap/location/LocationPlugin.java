package com.baidu.bmfmap.location;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The location plug-in on channel "bmfmap/location": "startLocation" is answered by LocationManager with the
 * next fix's map of latitude, longitude, name and address; "stopLocation" stops locating.
 */
public class LocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        new MethodChannel(binding.getBinaryMessenger(), "bmfmap/location").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "startLocation":
                LocationManager.getInstance().addConsumer(result);
                LocationManager.getInstance().startLocate(context);
                break;
            case "stopLocation":
                LocationManager.getInstance().stop();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }
}
