/*
 * Lazily creates one ActivityTracker from InAppMessageLifecycle_Provider on the first call to get
 * and returns that same instance afterwards; get2 returns it typed as Any.
 */
package ir.dorravo.notification

import app.notification2.ActivityTracker
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider

object ActivityLifecycle_Provider {

    private lateinit var instance: ActivityTracker

    fun get2(): Any {
        return get()
    }

    fun get(): ActivityTracker {
        if (!::instance.isInitialized) {
            instance = ActivityTracker(InAppMessageLifecycle_Provider.get())
        }
        return instance
    }

}
