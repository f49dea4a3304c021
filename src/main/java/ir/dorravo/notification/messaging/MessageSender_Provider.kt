/*
 * Builds a MessageSender around the courier from MessageCourier_Provider on first use and hands
 * back the cached instance on each later get.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageCourier_Provider
import app.messaging.MessageSender

internal object MessageSender_Provider {

    private var instance: MessageSender? = null

    fun get(): MessageSender {
        if (instance == null) {
            instance = MessageSender(
                messageCourier = MessageCourier_Provider.get(),
            )
        }
        return instance!!
    }
}
