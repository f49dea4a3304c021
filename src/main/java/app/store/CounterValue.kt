package app.store

import ir.dorravo.internal.MetrixStorage

/**
 * An int kept in the SDK storage under a key; reading gives the default until a value is stored.
 */
class CounterValue(private val storage: MetrixStorage, private val key: String, private val default: Int) {
    fun get(): Int = storage.preferences.getInt(key, default)
}
