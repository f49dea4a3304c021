package ir.dorravo.internal.messaging.message

/**
 * The one MessageCourier of the process, created on first use.
 */
object MessageCourier_Provider {
    private val instance by lazy { MessageCourier() }

    fun get(): MessageCourier = instance
}
