/*
 * Creates a PostOffice with the Moshi from MetrixMoshi_Provider on the first get and returns that
 * cached one afterwards.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.notification.di.MetrixMoshi_Provider
import messaging.PostOffice

internal object PostOffice_Provider {

    private var instance: PostOffice? = null

    fun get(): PostOffice {
        if (instance == null) {
            instance = PostOffice(
                moshi = MetrixMoshi_Provider.get()
            )
        }
        return instance!!
    }
}
