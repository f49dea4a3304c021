package app.dispatch3;

import android.app.Activity;

import inapp.LayoutCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's in-app lifecycle (a renamed library internal): the activity in-app messages
 * show over, and the callbacks and listeners waiting for one, each under its key.
 */
public class InAppLifecycleManager implements NotificationErrorHandler {
    public static final ConcurrentHashMap layoutCallbacks = new ConcurrentHashMap();
    public static final ConcurrentHashMap layoutListeners = new ConcurrentHashMap();
    public static final ConcurrentHashMap activityListeners = new ConcurrentHashMap();
    public static final ConcurrentHashMap listeners = new ConcurrentHashMap();
    public static final ConcurrentHashMap observers = new ConcurrentHashMap();

    /** The resumed activity, or null while none is. */
    public volatile Activity currentActivity;

    /** After a change of the current activity: while one is current, the waiting callbacks are told. */
    public void refresh() {
        if (currentActivity == null)
            return;
        for (Object callback : layoutCallbacks.values())
            ((LayoutCallback) callback).onSystemConditionChanged();
    }
}
