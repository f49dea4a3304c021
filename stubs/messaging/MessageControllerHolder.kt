package messaging

import ir.dorravo.internal.messaging.message.MessageRegistry

/**
 * Stand-in for the SDK's message registrar (a renamed library internal): it holds the registry of
 * upstream message types, its dispatcher.
 */
class MessageControllerHolder(registry: MessageRegistry) {
    @JvmField
    val dispatcher: MessageRegistry = registry
}
