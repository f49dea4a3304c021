package ir.dorravo.notification.network

import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.BuiltInAdapterFactory
import ir.dorravo.internal.MetrixMoshi_Provider
import network.NetworkCourier

/**
 * The one NetworkCourier of the process, created on first use: it calls the SDK server at the app's
 * base_server_url and reads the in-app messages with the SDK's Moshi and the in-app adapters.
 */
object NetworkCourier_Provider {
    private val instance by lazy {
        val context = Context_Provider.get()
        val id = context.resources.getIdentifier("base_server_url", "string", context.packageName)
        val moshi = MetrixMoshi_Provider.get().moshi.newBuilder().add(BuiltInAdapterFactory(2)).build()
        NetworkCourier(context.getString(id), moshi)
    }

    fun get(): NetworkCourier = instance
}
