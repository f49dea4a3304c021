package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.AppManifest_Provider
import dispatch.FcmServiceManager
import ir.dorravo.notification.di.Context_Provider

/**
 * Holds the one FcmServiceManager, built on the first get() over the app's context and reused after that.
 */
internal object FcmServiceManager_Provider {

    private var instance: FcmServiceManager? = null

    fun get(): FcmServiceManager {
        if (instance == null) {
            val context = Context_Provider.get()
            instance = FcmServiceManager(context, AppManifest_Provider.get())
        }
        return instance!!
    }
}
