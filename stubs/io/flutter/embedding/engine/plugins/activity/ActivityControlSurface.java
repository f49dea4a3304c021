/*
 * Stand-in for io.flutter.embedding.engine.plugins.activity.ActivityControlSurface of the Flutter
 * engine (not served): the engine's way to hand an activity's results to its plugins. The members
 * the app calls; true means a plugin took the result.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityControlSurface {
    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
