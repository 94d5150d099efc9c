/*
 * Stand-in for the Flutter embedding's PlatformView (no registry here serves it): an Android view that the
 * engine embeds.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
