/*
 * Robolectric tests that send the permission_bus channel's "request" call for the camera
 * permission through an Engine, open the screen, give the permission answer and check the reply
 * map's "result" and "permissions" entries. The rationale flag set on the shadow package manager
 * decides whether a denial comes back as "denied" or "refused".
 */
package com.pelvinex.permission_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import example.Engine;

@RunWith(RobolectricTestRunner.class)
public class PermissionBusPluginTest {
    private static final Map<String, Object> CAMERA = Map.of("permissions", List.of(Manifest.permission.CAMERA));
    private Engine engine;

    @Before
    public void attach() throws Exception {
        engine = new Engine();
    }

    /**
     * Sends the request before opening the screen and answering, then reads the reply value, which
     * the tests expect to be filled once answerPermissions returns.
     */
    private Object request(int answer) {
        Engine.Reply reply = engine.call("pelvinex/permission_bus", "request", CAMERA);
        engine.openScreen();
        engine.answerPermissions(answer);
        return reply.value;
    }

    @Test
    public void grantedOnceThenAnsweredWithoutAsking() {
        assertEquals(Map.of("result", "granted", "permissions", List.of()), request(PackageManager.PERMISSION_GRANTED));
        assertEquals("granted", ((Map<?, ?>) request(PackageManager.PERMISSION_GRANTED)).get("result"));
        // After the second, already granted request, there is no screen left to open.
        assertNull(engine.openScreen());
    }

    @Test
    public void deniedWithRationaleElseRefused() {
        shadowOf(engine.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertEquals(Map.of("result", "denied", "permissions", List.of(Manifest.permission.CAMERA)),
                request(PackageManager.PERMISSION_DENIED));
        // The same denial with the rationale flag false gives "refused" instead of "denied".
        shadowOf(engine.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        assertEquals("refused", ((Map<?, ?>) request(PackageManager.PERMISSION_DENIED)).get("result"));
    }

    @Test
    public void firstDenialIsDeniedAndAnInterruptedRequestIsNotGranted() {
        Engine.Reply reply = engine.call("pelvinex/permission_bus", "request", CAMERA);
        engine.openScreen();
        // the system has a rationale to show once the permission is denied
        shadowOf(engine.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        engine.answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("denied", ((Map<?, ?>) reply.value).get("result"));

        shadowOf(engine.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        reply = engine.call("pelvinex/permission_bus", "request", CAMERA);
        engine.openScreen();
        // Delivers the result for the last request code with empty permission and grant arrays, as
        // an interrupted request does; the reply must still be "denied", not "granted", though the
        // rationale flag is now false.
        engine.screen.onRequestPermissionsResult(shadowOf(engine.screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        Engine.idle();
        assertEquals("denied", ((Map<?, ?>) reply.value).get("result"));
    }
}
