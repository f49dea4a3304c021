package analytics;

import android.util.Log;

/**
 * Stand-in for the SDK's internal trace log (a renamed library internal): entries go to the
 * Android log under the tag "Metrix".
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackSdkLoging(String tag, String tag2, String message) {
        Log.i("Metrix", "[" + tag + "] [" + tag2 + "] " + message);
    }
}
