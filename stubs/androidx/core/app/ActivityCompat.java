/*
 * Stand-in for androidx.core's ActivityCompat (no registry here serves androidx.core): the activity's own answer.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
