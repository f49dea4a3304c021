/*
 * Lazily builds one InAppMessageDependencies from the controller factory, core lifecycle and task
 * scheduler providers, and caches it for later calls.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.InAppMessageDependencies
import ir.dorravo.notification.di.CoreLifecycle_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider

object InAppMessageHandler_Provider {
    private lateinit var instance: InAppMessageDependencies

    /**
     * The first call also triggers construction of the controller factory and, through it, of the
     * TaskController and lifecycle singletons if they don't exist yet.
     */
    fun provide(): InAppMessageDependencies {
        if (!::instance.isInitialized) {
            instance = InAppMessageDependencies(
                InAppMessageControllerFactory_Provider.provide(),
                CoreLifecycle_Provider.get(),
                TaskScheduler_Provider.get(),
            )
        }
        return instance
    }

    fun get(): Any = provide()
}
