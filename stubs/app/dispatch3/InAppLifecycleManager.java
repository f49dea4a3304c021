package app.dispatch3;

import android.app.Activity;

import inapp.LayoutCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's in-app lifecycle (a renamed library internal): the activity in-app messages
 * show over, and the callbacks and listeners waiting for one, each under its key.
 */
public class InAppLifecycleManager implements NotificationErrorHandler {
    public static final ConcurrentHashMap<String, LayoutCallback> layoutCallbacks = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Object> layoutListeners = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Object> activityListeners = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Object> listeners = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Object> observers = new ConcurrentHashMap<>();

    /** The resumed activity, or null while none is. */
    public volatile Activity currentActivity;
}
