/*
 * Stand-in for the Flutter embedding's MessageCodec (no registry here serves it): turns a message's bytes
 * back into a value.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    T decodeMessage(ByteBuffer message);
}
