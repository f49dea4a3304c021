/*
 * Fans each activity lifecycle callback out to the listeners in list order; it does no work of its
 * own and keeps no state beyond the list.
 */
package ir.dorravo.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Forwards the app's activity lifecycle callbacks to every listener, in list order.
 */
class AppLifecycleNotifier : Application.ActivityLifecycleCallbacks {
    /**
     * A plain ArrayList walked with an iterator on every callback, so a listener must not add or
     * remove listeners inside a callback, or the walk throws ConcurrentModificationException.
     */
    @JvmField
    val listeners = ArrayList<Application.ActivityLifecycleCallbacks>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        listeners.forEach { it.onActivityCreated(activity, savedInstanceState) }

    override fun onActivityStarted(activity: Activity) = listeners.forEach { it.onActivityStarted(activity) }

    override fun onActivityResumed(activity: Activity) = listeners.forEach { it.onActivityResumed(activity) }

    override fun onActivityPaused(activity: Activity) = listeners.forEach { it.onActivityPaused(activity) }

    override fun onActivityStopped(activity: Activity) = listeners.forEach { it.onActivityStopped(activity) }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        listeners.forEach { it.onActivitySaveInstanceState(activity, outState) }

    override fun onActivityDestroyed(activity: Activity) = listeners.forEach { it.onActivityDestroyed(activity) }
}
