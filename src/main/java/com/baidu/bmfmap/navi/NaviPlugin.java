/*
 * Creates the navigation manager for the attached activity and plans routes with it. "init"
 * replaces naviManager and holds its result until the manager runs the given Runnable, which
 * answers true. "startRoutePlan" builds start and end nodes from the call's arguments. It answers
 * null at once, before any route is found. "startRoutePlan" needs "init" first, since naviManager
 * is null until then.
 */
package com.baidu.bmfmap.navi;

import android.app.Activity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The navigation plug-in on channel "bmfmap/navi": "init" creates NaviManager and is answered true once
 * navigation is ready; "startRoutePlan" plans from startLatitude, startLongitude, startName to endLatitude,
 * endLongitude, endName and opens the guide screen when a route is found.
 */
public class NaviPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private Activity activity;
    private NaviManager naviManager;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        new MethodChannel(binding.getBinaryMessenger(), "bmfmap/navi").setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "init":
                // The result is captured by the Runnable and stays unanswered until the manager
                // runs it.
                naviManager = new NaviManager(activity, new Runnable() {
                    @Override
                    public void run() {
                        result.success(true);
                    }
                });
                break;
            case "startRoutePlan":
                naviManager.startRoutePlan(node(call, "start"), node(call, "end"));
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Reads "<prefix>Latitude", "<prefix>Longitude" and "<prefix>Name"; for example, prefix "end"
     * reads endLatitude. Both coordinates must be present. They are read as Number, so integers
     * and doubles both work.
     */
    private static BNRoutePlanNode node(MethodCall call, String prefix) {
        Number latitude = call.argument(prefix + "Latitude");
        Number longitude = call.argument(prefix + "Longitude");
        return new BNRoutePlanNode(latitude.doubleValue(), longitude.doubleValue(), call.<String>argument(prefix + "Name"));
    }
}
