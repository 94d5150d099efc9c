/*
 * Stand-in for the Flutter embedding's ActivityPluginBinding (no registry here serves it): the activity the
 * engine runs in.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
