/*
 * A Robolectric test that creates web view 3 through the platform-views channel and checks that
 * its WebView has a SafeWebChromeClient. It then loads a URL over that view's own channel,
 * disposes the view, and checks that the view was destroyed and that its channel no longer
 * answers.
 */
package com.pelvinex.web_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import example.Engine;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    @Test
    public void viewLoadsUrlOnItsChannelUntilDisposed() throws Exception {
        Engine engine = new Engine();
        engine.call("flutter/platform_views", "create", Map.of("id", 3, "viewType", "pelvinex/web_view"));
        WebView view = (WebView) engine.views.get(3).getView();
        assertTrue(shadowOf(view).getWebChromeClient() instanceof SafeWebChromeClient);

        // The per-view channel name is the view type plus "_" and the id, so id 3 gives
        // "pelvinex/web_view_3".
        engine.call("pelvinex/web_view_3", "loadUrl", Map.of("url", "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(view).getLastLoadedUrl());

        engine.call("flutter/platform_views", "dispose", Map.of("id", 3));
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals("not implemented", engine.call("pelvinex/web_view_3", "loadUrl", Map.of("url", "x")).value);
    }
}
