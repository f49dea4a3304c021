package ir.dorravo.internal

import ir.dorravo.di.Context_Provider

/**
 * The SDK's storage: one MetrixStorage for the whole process over the application context,
 * created on first use.
 */
object MetrixStorage_Provider {
    private val instance by lazy { MetrixStorage(MetrixMoshi_Provider.get(), Context_Provider.get()) }

    fun get(): MetrixStorage = instance
}
