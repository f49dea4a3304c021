package ir.dorravo.internal

import com.squareup.moshi.Moshi

/**
 * The SDK's Moshi: one holder for the whole process, created on first use with the core adapters
 * (ordered maps, times, doubles); modules add theirs through [MoshiHolder.configureMoshi].
 */
object MetrixMoshi_Provider {
    private val instance by lazy {
        MoshiHolder().apply {
            moshi = Moshi.Builder()
                .add(BuiltInAdapterFactory(0))
                .add(BuiltInAdapterFactory(1))
                .add(DoubleAdapterFactory())
                .build()
        }
    }

    fun get(): MoshiHolder = instance
}
