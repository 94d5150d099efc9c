/*
 * Covers navigation from init through route planning to the guide screen. Before each test, the
 * shared speech player is cleared and init must answer true on a new Engine. One test checks that
 * a planned route opens the guide, which speaks the route, stops speech when stopped and finishes
 * on back. Another checks that a route ending at its start shows the failure toast, and that a
 * plan sent right after opens no screen. A third checks that a plan with null nodes does not block
 * the next one.
 */
package com.baidu.bmfmap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import example.Engine;

@RunWith(RobolectricTestRunner.class)
public class NaviPluginTest {
    private static final String CHANNEL = "bmfmap/navi";
    private Engine engine;

    @Before
    public void initNavigation() throws Exception {
        // getInstance keeps the first player it makes, so clearing it gives this test's activity a
        // new TextToSpeech, not the one from an earlier test.
        BaiduTextToSpeech.baiduTextToSpeech = null;
        engine = new Engine();
        assertEquals(true, engine.call(CHANNEL, "init", null).value);
    }

    /**
     * The start is always 39.9, 116.4, "Start", so route(39.9, 116.4) ends where it starts.
     */
    private static Map<String, Object> route(double endLatitude, double endLongitude) {
        return Map.of("startLatitude", 39.9, "startLongitude", 116.4, "startName", "Start",
                "endLatitude", endLatitude, "endLongitude", endLongitude, "endName", "End");
    }

    @Test
    public void plannedRouteOpensGuideThatSpeaksStopsAndEndsOnBack() {
        engine.call(CHANNEL, "startRoutePlan", route(40.0, 116.3));
        NaviGuideActivity guide = (NaviGuideActivity) engine.openScreen();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(speech.getLastSpokenText().startsWith("Route from Start to End"));

        // Drives the guide's lifecycle through the controller that openScreen kept.
        engine.opened.pause().stop();
        assertTrue(speech.isStopped());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void failedPlanToastsAndPlanWhilePlanningIsDropped() {
        // A route whose end is its start is expected to fail and show the failure toast.
        engine.call(CHANNEL, "startRoutePlan", route(39.9, 116.4));
        assertEquals("路径规划失败, 请重试", ShadowToast.getTextOfLatestToast());

        // Sent right after the failed plan, this plan is expected to be dropped, so no guide
        // screen is started.
        engine.call(CHANNEL, "startRoutePlan", route(40.0, 116.3));
        assertNull(engine.openScreen());
    }

    @Test
    public void planWithoutNodesLeavesTheNextPlanOpen() {
        // Built directly with a no-op callback, outside the channel, so its own plans can be
        // checked.
        NaviManager manager = new NaviManager(engine.activity, () -> { });
        manager.startRoutePlan(null, null);
        manager.startRoutePlan(new BNRoutePlanNode(39.9, 116.4, "Start"), new BNRoutePlanNode(40.0, 116.3, "End"));
        // Idled by hand, because these calls don't go through Engine.call.
        Engine.idle();
        assertTrue(engine.openScreen() instanceof NaviGuideActivity);
    }
}
