/*
 * Stand-in for the Flutter embedding's ActivityAware (no registry here serves it): a plug-in that the engine
 * hands its activity.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);
}
