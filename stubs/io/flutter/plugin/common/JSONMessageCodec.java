/*
 * Stand-in for the Flutter embedding's JSONMessageCodec (no registry here serves it): a message is UTF-8
 * JSON text, decoded with org.json into a JSONObject, JSONArray, string, number or boolean.
 */
package io.flutter.plugin.common;

import org.json.JSONException;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class JSONMessageCodec implements MessageCodec<Object> {
    public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

    private JSONMessageCodec() {
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            return new JSONTokener(StandardCharsets.UTF_8.decode(message).toString()).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
