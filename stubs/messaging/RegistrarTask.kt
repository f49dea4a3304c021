package messaging

import io.reactivex.functions.Consumer
import ir.dorravo.internal.messaging.message.MessageRegistry
import logging.LogManager

/**
 * Stand-in for the SDK's messaging start-up task (a renamed library internal), one kind each:
 * kind 0 runs on the message registry's thread once the notification types are registered and logs
 * the upstream message types the registry now names; kind 4 logs each notification lifecycle event.
 */
class RegistrarTask(private val owner: Any, private val kind: Int) : Runnable, Consumer<Any> {
    override fun run() {
        val registry = owner as MessageRegistry
        LogManager.logger.debug("Messaging", "Upstream message types: " + registry.messageTypes.names())
    }

    override fun accept(event: Any) {
        LogManager.logger.debug("Notification", "Notification lifecycle event: $event")
    }
}
