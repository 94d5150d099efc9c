/*
 * Requests Android runtime permissions through RequestPermissionActivity and reports the outcome
 * to a PermissionRequestInterface. Callers chain context, permissions, listen and then start.
 * permissions needs the activity to be set already, because it checks each permission against it,
 * and start relies on the lists that permissions builds. start registers a broadcast receiver and
 * launches the helper activity with the permission array. The activity broadcasts the system's
 * results back, and the receiver unregisters itself and calls onGranted, onRefuse or onDenied.
 */
package com.pelvinex.permission_bus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

class PermissionBus {
    private static final String TAG = PermissionBus.class.getName();
    /**
     * The filter in start and the broadcast from RequestPermissionActivity both use this action,
     * so the two sides meet only through this constant.
     */
    static final String PERMISSION_INTENT_FILTER_ACTION = "com.pelvinex.permission_bus.permission.result";
    /**
     * start passes the requested permission array to RequestPermissionActivity under this extra
     * key.
     */
    static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private String[] permissions;
    private PermissionRequestInterface listener;
    /**
     * start registers the receiver on this activity and the result callback unregisters it from
     * this activity, so the field must not change while a request is pending.
     */
    private Activity activity;
    /**
     * denied holds the requested permissions that were denied at check time, and refuses holds the
     * subset that had no rationale to show; each permissions call rebuilds both lists.
     */
    private ArrayList<String> denied;
    private ArrayList<String> refuses;

    PermissionBus context(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Below API 23 (M) nothing is checked, so both lists stay empty and start reports onGranted
     * without prompting.
     */
    PermissionBus permissions(String... permissions) {
        this.permissions = permissions;
        refuses = new ArrayList<>();
        denied = new ArrayList<>();

        boolean requestPermissionEnable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (requestPermissionEnable) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    denied.add(permission);
                    // A denied permission with no rationale to show is also recorded in refuses.
                    // That is also so before the first request, so the result handler chooses
                    // onRefuse only when the permission still has no rationale after the denial.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        Log.e(TAG, "被选为不再提示的权限：" + permission);
                        refuses.add(permission);
                    }
                }
            }
        }

        return this;
    }

    PermissionBus listen(PermissionRequestInterface listener) {
        this.listener = listener;
        return this;
    }

    private interface ResultListener {
        void onResult(Intent intent);
    }

    public static class PermissionBroadcastReceiver extends BroadcastReceiver {
        ResultListener listener;
        PermissionBroadcastReceiver(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != listener){
                listener.onResult(intent);
            }
        }
    }

    /**
     * One receiver exists per bus, and its callback reads the bus's fields when the broadcast
     * arrives, not when start ran.
     */
    private final PermissionBroadcastReceiver receiver = new PermissionBroadcastReceiver(new ResultListener() {
        @Override
        public void onResult(Intent intent) {
            // Unregistering first means each start gets at most one delivery, and the receiver is
            // removed even if reading the extras throws.
            activity.unregisterReceiver(receiver);
            try {
                // These keys must match the extras that RequestPermissionActivity puts into its
                // broadcast.
                String[] permissions = intent.getStringArrayExtra("permissions");
                int[] results = intent.getIntArrayExtra("results");
                // An interrupted request returns no results, which counts as a denial.
                boolean granted = results.length > 0;
                // Results pair with the returned permissions by index. A denial listed in refuses
                // and still without a rationale ends with onRefuse, and any other denial gives
                // onDenied. Both report the full requested list, not only the denied entries.
                for (int i = 0; i < results.length; i++) {
                    // Example: CAMERA and LOCATION are requested and both are denied. If LOCATION
                    // is in refuses and still has no rationale, onRefuse gets both names; if
                    // neither qualifies, the loop ends and onDenied gets both.
                    if(results[i] == PackageManager.PERMISSION_DENIED){
                        granted = false;
                        if(refuses.contains(permissions[i]) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){
                            listener.onRefuse(PermissionBus.this.permissions);
                            return;
                        }
                    }
                }
                if(granted){
                    listener.onGranted();
                }else{
                    listener.onDenied(PermissionBus.this.permissions);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    });

    void start()  {
        // Nothing denied, including every case below API 23, means the request succeeds at once
        // and nothing is launched.
        if (denied != null && denied.size() == 0) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(PERMISSION_INTENT_FILTER_ACTION);
        // From API 33 (TIRAMISU) runtime receivers take an export flag; RECEIVER_NOT_EXPORTED
        // accepts only this app's broadcasts, which fits the setPackage call on the sending side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }

        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The full requested list is sent, not only the denied entries, so results come back for
        // every permission the caller named.
        intent.putExtra(KEY_INPUT_PERMISSIONS, this.permissions);
        activity.startActivity(intent);
    }

}
