/*
 * Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter engine (not served). No Dart
 * runs here: a messenger keeps the handler of each named channel, and the calls a Dart module would
 * send on a channel are handed to that handler.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers the handler for one channel name, or removes it when handler is null. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
