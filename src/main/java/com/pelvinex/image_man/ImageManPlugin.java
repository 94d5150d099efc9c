/*
 * Routes the four image methods to SystemCameraActivity and answers the one pending call when that
 * screen reports back by broadcast. onAttachedToActivity registers a receiver for the screen's
 * result action, with this plug-in as its listener. Each method picks a Type, keeps its result in
 * pending, and starts the screen with the type and the options as JSON text. The listener methods
 * then answer pending once and clear it.
 */
package com.pelvinex.image_man;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelvinex.image_man.system_camera.SystemCameraActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The camera and album plug-in on channel "pelvinex/image_man": "takePhoto", "takePhotoFront" and "pickImage"
 * take the options map (needCrop) and are answered with the image's path; "albumAll" with the list of album
 * images. A flow that ends with no image leaves its call unanswered.
 */
public class ImageManPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        SystemCameraActivity.OperationResultListener {
    private Activity activity;
    /**
     * Only one call is held at a time. A new image call replaces an unanswered one, which then
     * never gets a reply.
     */
    private MethodChannel.Result pending;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        new MethodChannel(binding.getBinaryMessenger(), "pelvinex/image_man").setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        SystemCameraActivity.OperationResultReceiver receiver = new SystemCameraActivity.OperationResultReceiver();
        receiver.addListener(this);
        IntentFilter filter = new IntentFilter(SystemCameraActivity.OPTION_RESULT_FILTER_ACTION);
        // From TIRAMISU on, the three-argument overload is used with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        SystemCameraActivity.Type type;
        switch (call.method) {
            case "takePhoto":
                type = SystemCameraActivity.Type.K_TAKE_PHOTO;
                break;
            case "takePhotoFront":
                type = SystemCameraActivity.Type.K_TAKE_PHOTO_FRONT;
                break;
            case "pickImage":
                type = SystemCameraActivity.Type.K_ALBUM_SINGLE;
                break;
            case "albumAll":
                type = SystemCameraActivity.Type.K_ALBUM_ALL;
                break;
            default:
                result.notImplemented();
                return;
        }
        pending = result;
        // Null arguments become empty options; for example, "albumAll" with null sends "{}".
        Map<?, ?> options = call.arguments == null ? new HashMap<>() : (Map<?, ?>) call.arguments;
        Intent intent = new Intent(activity, SystemCameraActivity.class);
        intent.putExtra("type", type);
        // The map is passed as JSON text; for example, {needCrop: true} becomes {"needCrop":true}.
        intent.putExtra("options", new JSONObject(options).toString());
        activity.startActivity(intent);
    }

    @Override
    public void onTakePhotoResult(String path) {
        reply(path);
    }

    @Override
    public void onAlbumAll(List<Map> results) {
        reply(results);
    }

    @Override
    public void onAlbumResult(String path) {
        reply(path);
    }

    /**
     * A result that arrives with nothing pending, such as a second broadcast, is dropped.
     */
    private void reply(Object value) {
        if (pending != null) {
            pending.success(value);
            pending = null;
        }
    }
}
