/*
 * Holds a single InAppLifecycleManager, created with no arguments on first use and shared by both
 * controller providers.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.InAppLifecycleManager

object InAppMessageLifecycle_Provider {
    private lateinit var instance: InAppLifecycleManager

    fun provide(): InAppLifecycleManager {
        if (!::instance.isInitialized) {
            instance = InAppLifecycleManager()
        }
        return instance
    }

    /**
     * Unlike get() in the other providers, this one keeps the concrete return type.
     */
    fun get(): InAppLifecycleManager = provide()
}
