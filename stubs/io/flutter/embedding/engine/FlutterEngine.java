/*
 * Stand-in for io.flutter.embedding.engine.FlutterEngine of the Flutter engine (not served). It runs
 * no Dart; it holds the executor that is its channels' messenger and the navigation channel.
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();
    // no plugins are attached to the stand-in engine, so no plugin takes a result
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            return false;
        }
    };

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    /** Ends the engine: its executor stops taking calls from Dart. */
    public void destroy() {
        dartExecutor.onDetachedFromJNI();
    }
}
