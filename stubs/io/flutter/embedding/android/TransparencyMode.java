/*
 * Stand-in for io.flutter.embedding.android.TransparencyMode of the Flutter engine (not served).
 */
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
