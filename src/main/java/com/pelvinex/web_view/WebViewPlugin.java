/*
 * Registers the web-view factory with the engine's platform view registry once an activity is
 * attached, since the factory is given the activity. The registry comes from the engine binding
 * kept in onAttachedToEngine, so engine attach must come first.
 */
package com.pelvinex.web_view;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * The web view plug-in: registers the platform view type "pelvinex/web_view" once the activity is attached.
 */
public class WebViewPlugin implements FlutterPlugin, ActivityAware {
    private FlutterPluginBinding flutterPluginBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        flutterPluginBinding = binding;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("pelvinex/web_view",
                new WebViewFactory(binding.getActivity(), flutterPluginBinding));
    }
}
