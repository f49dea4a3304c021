/*
 * Stand-in for io.flutter.embedding.engine.plugins.activity.ActivityControlSurface of the Flutter engine
 * (not served): where an engine hands the host activity's results and permission answers to its plugins.
 * The stand-in engine attaches no plugins, so no one takes a result and each call answers false.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityControlSurface {

    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
