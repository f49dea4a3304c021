/*
 * Thin wrapper over android.util.Log used across the app; logD also takes an exception and logs
 * its stack trace.
 */
package com.lannedor.mbank.common;

import android.util.Log;

public class AppLog {

    private static final String TAG = "MBank";

    private AppLog() {
    }

    public static void logD(Exception e) {
        Log.d(TAG, e == null ? "null" : e.toString(), e);
    }

    public static void logD(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logI(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logV(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
