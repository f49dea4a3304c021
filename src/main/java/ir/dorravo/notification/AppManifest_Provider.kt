/*
 * Lazily builds one AppManifestHolder from the Context supplied by Context_Provider, then returns
 * that cached instance from later get and get2 calls.
 */
package ir.dorravo.notification

import app.notification2.AppManifestHolder
import ir.dorravo.notification.di.Context_Provider

object AppManifest_Provider {

    private lateinit var instance: AppManifestHolder

    fun get2(): Any {
        return get()
    }

    fun get(): AppManifestHolder {
        if (!::instance.isInitialized) {
            instance = AppManifestHolder(Context_Provider.get())
        }
        return instance
    }

}
