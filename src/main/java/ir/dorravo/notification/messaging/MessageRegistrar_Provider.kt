/*
 * Lazily creates one MessageControllerHolder, wired to the registry from MessageRegistry_Provider,
 * on the first get, then returns that same instance on later calls.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageRegistry_Provider
import messaging.MessageControllerHolder

internal object MessageRegistrar_Provider {

    private var instance: MessageControllerHolder? = null
    fun get(): MessageControllerHolder {
        if (instance == null) {
            instance = MessageControllerHolder(
                registry = MessageRegistry_Provider.get(),
            )
        }
        return instance!!
    }
}
