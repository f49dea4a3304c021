package app.internal;

import android.util.Log;

/** Stand-in for the camera library's logging start-up (a renamed library internal): sets the minimum log level once asked. */
public final class LoggingBootstrap {
    public static volatile int minLevel = Log.INFO;

    private LoggingBootstrap() {
    }

    public static void initialize() {
        minLevel = Log.isLoggable("CameraX", Log.DEBUG) ? Log.DEBUG : Log.INFO;
    }
}
