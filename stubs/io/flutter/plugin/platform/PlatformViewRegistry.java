/*
 * Stand-in for the Flutter embedding's PlatformViewRegistry (no registry here serves it): the factories by
 * view type; the engine's side creates a view of a registered type.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** False when the type has a factory already. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** The engine's side: args are the encoded creation arguments, or null. */
    public PlatformView createView(String viewTypeId, Context context, int viewId, ByteBuffer args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalArgumentException("No factory for view type " + viewTypeId);
        }
        return factory.create(context, viewId, factory.getCreateArgsCodec().decodeMessage(args));
    }
}
