package analytics;

import android.util.Log;

import java.util.Arrays;

import logging.LogAttribute;

/**
 * Stand-in for the SDK's logger holder under the name the in-app code uses (a renamed library
 * internal): entries go to the Android log under the tag "Metrix".
 */
public final class AnalyticsHolder {
    public static final SdkLog logger = new SdkLog();

    private AnalyticsHolder() {
    }

    /** Writes tagged log lines with their attributes. */
    public static final class SdkLog {
        public void debug(String tag, String message, LogAttribute... attributes) {
            Log.d("Metrix", "[" + tag + "] " + message + " " + Arrays.toString(attributes));
        }
    }
}
