package display;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the SDK's in-app activity check (a renamed library internal): no message is shown
 * over an activity that is gone, finishing or destroyed.
 */
public final class ActivityBlocker {
    private ActivityBlocker() {
    }

    public static boolean shouldBlock(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
