/*
 * Listens to global layout passes. Once the current activity is not blocked, it unregisters itself
 * from the tracked activity's decor-view tree observer. It then drops its key from
 * InAppLifecycleManager's static listener and observer maps and calls the observer's
 * onSystemConditionChanged. While the activity is blocked, nothing changes and the listener stays
 * registered for later layout passes.
 */
package app.dispatch3;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import components.NotificationComponent;

import display.ActivityBlocker;

import inapp.LayoutCallback;

import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider;
import ir.dorravo.notification.internal.NotificationException;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * Global layout listener that, unless the current activity is blocked, removes itself
 * and notifies the observer.
 */
public final class SystemConditionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Typed as NotificationErrorHandler but cast to InAppLifecycleManager in onGlobalLayout, so
     * another implementation fails there with ClassCastException.
     */
    public final NotificationErrorHandler systemConditionListener;
    public final LayoutCallback observer;
    /**
     * Key under which this listener's entries sit in InAppLifecycleManager's static maps.
     */
    public final String key;

    public SystemConditionLayoutListener(NotificationErrorHandler systemConditionListener, LayoutCallback observer, String key) {
        Intrinsics.checkNotNullParameter(systemConditionListener, "systemConditionListener");
        Intrinsics.checkNotNullParameter(observer, "observer");
        Intrinsics.checkNotNullParameter(key, "key");
        this.systemConditionListener = systemConditionListener;
        this.observer = observer;
        this.key = key;
    }

    @Override
    public final void onGlobalLayout() {
        // The component only has to be present; if it is missing, the check throws
        // NotificationException unchecked.
        NotificationComponent notificationComponent = (NotificationComponent) MetrixGlobals.getComponent(NotificationComponent.class);
        if (notificationComponent == null) {
            throw sneakyThrow(new NotificationException("Component not found"));
        }
        // The blocker check uses the provider's current activity, while removal below uses the
        // tracker's currentActivity field.
        Activity activity = InAppMessageLifecycle_Provider.INSTANCE.provide().currentActivity;
        WeakReference activityRef = new WeakReference(activity);
        boolean shouldBlockMessage = ActivityBlocker.shouldBlock(activityRef);
        if (!shouldBlockMessage) {
            InAppLifecycleManager tracker = (InAppLifecycleManager) this.systemConditionListener;
            String key = this.key;
            Intrinsics.checkNotNullParameter(key, "key");
            // With no tracked activity there is no view tree to unregister from, so only the map
            // entries are removed.
            if (tracker.currentActivity == null) {
                InAppLifecycleManager.listeners.remove(key);
                InAppLifecycleManager.observers.remove(key);
            } else {
                Activity trackedActivity = tracker.currentActivity;
                // Window, decor view and tree observer are each null-checked; if any is missing,
                // the map entries are still removed.
                Window window = trackedActivity.getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    if (view != null) {
                        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
                InAppLifecycleManager.listeners.remove(key);
                InAppLifecycleManager.observers.remove(key);
            }
            // Runs after cleanup, so an observer that registers again under the same key keeps its
            // new entries.
            this.observer.onSystemConditionChanged();
        }
    }

    // Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
