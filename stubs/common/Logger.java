package common;

import android.util.Log;

/** Stand-in for the camera library's logger (a renamed library internal): writes to the Android log under the tag. */
public final class Logger {
    private Logger() {
    }

    public static void log(int priority, String tag) {
        if (Log.isLoggable(tag, priority)) {
            Log.println(priority, tag, tag);
        }
    }

    public static void warn(String tag) {
        Log.w(tag, tag);
    }
}
