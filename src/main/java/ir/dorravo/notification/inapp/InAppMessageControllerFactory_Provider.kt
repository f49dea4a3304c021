/*
 * Lazily builds one InAppMessageControllerFactory on the first provide() call and returns that
 * same instance afterwards; its five dependencies are fetched from other providers at that moment,
 * in argument order.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.InAppMessageControllerFactory
import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider

object InAppMessageControllerFactory_Provider {
    private lateinit var instance: InAppMessageControllerFactory

    /**
     * The TaskController and InAppLifecycleManager passed here come from caching providers, so
     * they are the same objects InAppMessageController_Provider receives.
     */
    fun provide(): InAppMessageControllerFactory {
        if (!::instance.isInitialized) {
            instance = InAppMessageControllerFactory(
                TaskController_Provider.provide(),
                InAppMessageLifecycle_Provider.provide(),
                ActionContextFactory_Provider.provide(),
                MessageSender_Provider.get(),
                MetrixStorage_Provider.get(),
            )
        }
        return instance
    }

    /**
     * Returns the same cached instance, typed as Any.
     */
    fun get(): Any = provide()
}
