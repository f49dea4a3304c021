package app.messaging

/**
 * Stand-in for the SDK's upstream message sender (a renamed library internal): messages given to
 * its outbox are handed to the courier that delivers them to the SDK server.
 */
class MessageSender(messageCourier: Courier) {
    @JvmField
    val outbox: Outbox = Outbox { message, policy, _ -> messageCourier.deliver(message, policy) }

    /** Delivers an upstream message. */
    fun interface Courier {
        fun deliver(message: Any, policy: Enum<*>)
    }

    /** Where messages are queued for sending; the policy says when. */
    fun interface Outbox {
        fun send(message: Any, policy: Enum<*>, persist: Boolean)
    }
}
