package logging;

import android.util.Log;

/**
 * Stand-in for the SDK's logger holder under the name the action classes use (a renamed library
 * internal): entries go to the Android log under the tag "Metrix".
 */
public final class AnalyticsHolder {
    public static final SdkLog logger = new SdkLog();

    /** The same log, under the name the tasks use for their events. */
    public static final SdkLog analytics = logger;

    /** The SDK logger itself, for the callers that log by level. */
    public static final logs.Logger INSTANCE = LogManager.logger;

    /** The same logger, under the name the in-app view classes use. */
    public static final logs.Logger log = LogManager.logger;

    private AnalyticsHolder() {
    }

    /** Writes tagged log lines. */
    public static final class SdkLog {
        public void log(String tag, String tag2, String message) {
            Log.i("Metrix", "[" + tag + "] [" + tag2 + "] " + message);
        }

        public void log(String tag, String message, LogAttribute... attributes) {
            Log.i("Metrix", "[" + tag + "] " + message + " " + java.util.Arrays.toString(attributes));
        }

        public void trackEvent(String tag, String tag2, String message, kotlin.Pair<?, ?>... attributes) {
            Log.i("Metrix", "[" + tag + "] [" + tag2 + "] " + message + " " + java.util.Arrays.toString(attributes));
        }
    }
}
