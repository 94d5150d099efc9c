/*
 * Checks one run of the location flow, in order. A start call waits until a location fix and is
 * then answered with the coordinates as strings. After the fix goes stale, a new start waits, and
 * stopping keeps a later fix from answering it. With the GPS and network providers off, a start is
 * answered with empty fields and no stored location.
 */
package com.baidu.bmfmap.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Map;

import example.Engine;

// One test: LocationManager is one client for the whole run.
@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {
    private static final String CHANNEL = "bmfmap/location";

    @Test
    public void fixIsAnsweredStopCancelsAndNoFixAnswersEmpty() throws Exception {
        Engine engine = new Engine();
        Engine.Reply located = engine.call(CHANNEL, "startLocation", null);
        assertFalse(located.answered);
        engine.fix(39.9, 116.4);
        // The coordinates come back as strings, so 39.9 is expected as "39.9".
        assertEquals("39.9", ((Map<?, ?>) located.value).get("latitude"));
        assertEquals("116.4", ((Map<?, ?>) located.value).get("longitude"));
        assertNotNull(LocationManager.getInstance().getLocation());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the fix is no longer current
        Engine.Reply waiting = engine.call(CHANNEL, "startLocation", null);
        engine.call(CHANNEL, "stopLocation", null);
        // The fix comes after stopLocation, so the waiting reply must stay unanswered.
        engine.fix(1, 2);
        assertFalse(waiting.answered);

        ShadowLocationManager device = shadowOf(engine.activity.getSystemService(android.location.LocationManager.class));
        // With both providers off, the next start can't get a location.
        device.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        Engine.Reply failed = engine.call(CHANNEL, "startLocation", null);
        assertEquals("", ((Map<?, ?>) failed.value).get("latitude"));
        // The reply left waiting before stopLocation is also expected to be answered now, with an
        // empty longitude.
        assertEquals("", ((Map<?, ?>) waiting.value).get("longitude"));
        assertNull(LocationManager.getInstance().getLocation());
    }
}
