/*
 * Exists only to ask the system for permissions and relay the answer. It reads the array that
 * PermissionBus put under KEY_INPUT_PERMISSIONS and calls requestPermissions. It then broadcasts
 * the returned names and grant codes under PERMISSION_INTENT_FILTER_ACTION and finishes.
 */
package com.pelvinex.permission_bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RequestPermissionActivity extends Activity {
    /**
     * Matches the system's result to this activity's own request; results carrying any other code
     * are passed to super and nothing else.
     */
    private final int REQUEST_CODE = 12138;
    String[] permissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra(PermissionBus.KEY_INPUT_PERMISSIONS);
        request();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CODE == requestCode) {
            Intent intent = new Intent(PermissionBus.PERMISSION_INTENT_FILTER_ACTION);
            // Limiting the broadcast to this package lets PermissionBus's not-exported receiver
            // get it.
            intent.setPackage(getPackageName());
            intent.putExtra("permissions", permissions);
            intent.putExtra("results", grantResults);
            sendBroadcast(intent);
            finish();
        }
    }

    private void request()  {
        // With a null or empty array, or below API 23, no request is made, so no result arrives,
        // no broadcast is sent and the activity does not finish itself.
        if (null != permissions && permissions.length > 0) {
            boolean requestPermissionEnable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            if (requestPermissionEnable) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }
    }

}
