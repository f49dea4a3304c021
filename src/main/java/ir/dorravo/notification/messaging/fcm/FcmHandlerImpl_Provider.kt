package ir.dorravo.notification.messaging.fcm

import dispatch.FcmComponents
import dispatch.FcmMessagingHolder
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messaging.PostOffice_Provider

/**
 * Holds the one FCM message handler, built on the first call over the post office and the SDK's
 * Moshi, and reused after that.
 */
internal object FcmHandlerImpl_Provider {

    private var instance: FcmMessagingHolder? = null

    fun get_2(): FcmMessagingHolder {
        if (instance == null) {
            instance = FcmMessagingHolder(FcmComponents(PostOffice_Provider.get(), MetrixMoshi_Provider.get()))
        }
        return instance!!
    }
}
