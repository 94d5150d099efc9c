/*
 * Stand-in for the Flutter embedding's BinaryMessenger (the host that loads these plug-ins; no registry here
 * serves it). Messages pass in-process: the engine's side (the example, the tests) sends a method call on a
 * channel name to the handler that a MethodChannel set there, and gets the reply through its Result.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The engine's side: a channel with no handler answers notImplemented, a handler that throws an error. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.toString(), null);
        }
    }
}
