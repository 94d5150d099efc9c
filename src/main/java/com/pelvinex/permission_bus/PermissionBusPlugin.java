/*
 * Bridges "request" calls to PermissionBus. The call's permission list becomes an array, the
 * attached activity is the context, and the listener turns each outcome into a reply map through
 * answer. Every method other than "request" is answered as not implemented. The call stays
 * unanswered until PermissionBus calls one of the three listener methods.
 */
package com.pelvinex.permission_bus;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The permission plug-in on channel "pelvinex/permission_bus": "request" asks for the list "permissions" and
 * is answered with a map of "result" (granted, denied or refused) and the "permissions" reported with it.
 */
public class PermissionBusPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        new MethodChannel(binding.getBinaryMessenger(), "pelvinex/permission_bus").setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (!"request".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // The "permissions" argument must be a list of permission names; it is turned into the
        // String array that PermissionBus takes.
        List<String> permissions = call.argument("permissions");
        new PermissionBus().context(activity)
                .permissions(permissions.toArray(new String[0]))
                .listen(new PermissionRequestInterface() {
                    @Override
                    public void onGranted() {
                        // A grant passes no permissions, so its map carries an empty "permissions"
                        // list.
                        result.success(answer("granted"));
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        result.success(answer("denied", permissions));
                    }

                    @Override
                    public void onRefuse(String... permissions) {
                        result.success(answer("refused", permissions));
                    }
                })
                .start();
    }

    /**
     * Builds the reply map. For example, answer("denied", "android.permission.CAMERA") gives
     * {result: "denied", permissions: ["android.permission.CAMERA"]}. With no permissions,
     * Arrays.asList gives an empty list.
     */
    private static Map<String, Object> answer(String state, String... permissions) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("result", state);
        answer.put("permissions", Arrays.asList(permissions));
        return answer;
    }
}
