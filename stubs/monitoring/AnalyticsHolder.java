package monitoring;

import android.util.Log;

import runtime.LogAttribute;

import java.util.Arrays;

/**
 * Stand-in for the SDK's error reporter holder (a renamed library internal): reports go to the
 * Android log under the tag "Metrix".
 */
public final class AnalyticsHolder {
    public static final Reporter logger = new Reporter();

    private AnalyticsHolder() {
    }

    /** Writes exception reports with their attributes. */
    public static final class Reporter {
        public void reportException(Throwable error, LogAttribute[] attributes) {
            Log.e("Metrix", "Unhandled exception " + Arrays.toString(attributes), error);
        }

        /** Writes a handled exception under its tag. */
        public void logException(String tag, Throwable error) {
            Log.e("Metrix", tag, error);
        }
    }
}
