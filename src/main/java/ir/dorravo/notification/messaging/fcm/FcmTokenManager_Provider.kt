package ir.dorravo.notification.messaging.fcm

import dispatch.FcmTokenManager

/**
 * Holds the one FcmTokenManager, built on the first get() over the token store and reused after that.
 */
internal object FcmTokenManager_Provider {

    private var instance: FcmTokenManager? = null

    fun get(): FcmTokenManager {
        if (instance == null) {
            instance = FcmTokenManager(FcmTokenStore_Provider.get())
        }
        return instance!!
    }
}
