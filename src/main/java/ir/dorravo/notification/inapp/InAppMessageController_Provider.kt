/*
 * Lazily creates one MessageControllerHolder on the first provide() call and hands back that
 * instance afterwards; it receives the same five provider outputs, in the same order, as
 * InAppMessageControllerFactory_Provider.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.MessageControllerHolder
import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider

object InAppMessageController_Provider {
    private lateinit var instance: MessageControllerHolder

    fun provide(): MessageControllerHolder {
        if (!::instance.isInitialized) {
            instance = MessageControllerHolder(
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
     * Same instance as provide(), typed as Any.
     */
    fun get(): Any = provide()
}
