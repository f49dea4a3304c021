package ir.dorravo.notification.messaging.fcm

import dispatch.FcmTokenStore
import ir.dorravo.notification.di.MetrixStorage_Provider

/**
 * Holds the one FcmTokenStore, built on the first get() and reused after that.
 */
internal object FcmTokenStore_Provider {

    private var instance: FcmTokenStore? = null

    fun get(): FcmTokenStore {
        if (instance == null) {
            instance = FcmTokenStore(FcmServiceManager_Provider.get(), MetrixStorage_Provider.get())
        }
        return instance!!
    }
}
