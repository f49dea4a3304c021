package app.messaging

/**
 * Stand-in for the SDK's upstream message sender (a renamed library internal): messages given to
 * its outbox, with their send policy and flag, are handed to the courier, which keeps each until the
 * SDK server has it.
 */
class MessageSender(messageCourier: Courier) {
    @JvmField
    val outbox: Outbox = Outbox { message, policy, persist -> messageCourier.deliver(message, policy, persist) }

    /** Delivers an upstream message. */
    fun interface Courier {
        fun deliver(message: Any, policy: Enum<*>, persist: Boolean)
    }

    /** Where messages are queued for sending; the policy says when. */
    fun interface Outbox {
        fun send(message: Any, policy: Enum<*>, persist: Boolean)
    }
}
