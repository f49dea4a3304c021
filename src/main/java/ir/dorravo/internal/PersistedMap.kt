package ir.dorravo.internal

import android.content.SharedPreferences
import app.time.Duration

/**
 * A typed view of an ExpiringPrefsMap: values of one class by string key, kept in the SDK's store under
 * one preference key, each entry expiring after the lifetime. The store saves it with its other maps.
 */
@Suppress("UNCHECKED_CAST")
internal class PersistedMap<T : Any> private constructor(private val map: ExpiringPrefsMap) :
    MutableMap<String, T> by (map as MutableMap<String, T>), PrefsWritable {

    constructor(storage: MetrixStorage, key: String, type: Class<T>, lifetime: Duration) :
        this(ExpiringPrefsMap(storage, key, type, lifetime))

    /** Drops the expired entries; true when any was dropped. */
    fun removeExpired(): Boolean = map.removeExpired()

    override fun saveTo(editor: SharedPreferences.Editor) = map.saveTo(editor)
}
