/*
 * Keeps the push client's state in its own preferences file: the current Firebase token, whether
 * the push server has that token, and the last registration (host and request) so a new token can
 * be sent again without the dashboard.
 */
package com.lannedor.mbank.notification.lib.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All push client state lives in one private preferences file. The getters default to null or
 * false, so a fresh install reads as having no token, no registration and no last request.
 */
public class SharedData {
    private static final String PREFS_NAME = "ada_notification";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_USER_REGISTERED = "user_registered";
    private static final String KEY_HOST = "host";
    private static final String KEY_PINNING = "pinning";
    private static final String KEY_REGISTRATION = "registration";

    private SharedData() {
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setFcmToken(Context context, String token) {
        // apply() makes the value visible to the next read at once and writes it to disk in the
        // background.
        prefs(context).edit().putString(KEY_FCM_TOKEN, token).apply();
    }

    public static String getFcmToken(Context context) {
        return prefs(context).getString(KEY_FCM_TOKEN, null);
    }

    public static void setUserRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean(KEY_USER_REGISTERED, registered).apply();
    }

    public static boolean isUserRegistered(Context context) {
        return prefs(context).getBoolean(KEY_USER_REGISTERED, false);
    }

    static void setLastRegistration(Context context, String host, boolean pinning, String registrationJson) {
        // Host, pinning flag and request body are written in one edit, so they are saved together
        // and always describe the same registration.
        prefs(context).edit()
                .putString(KEY_HOST, host)
                .putBoolean(KEY_PINNING, pinning)
                .putString(KEY_REGISTRATION, registrationJson)
                .apply();
    }

    static String getHost(Context context) {
        return prefs(context).getString(KEY_HOST, null);
    }

    static boolean isPinning(Context context) {
        // Reads false when no registration has been stored; the constructor only asks after it
        // finds a stored host.
        return prefs(context).getBoolean(KEY_PINNING, false);
    }

    static String getLastRegistration(Context context) {
        return prefs(context).getString(KEY_REGISTRATION, null);
    }
}
