/*
 * Stages preference writes in memory and flushes them to the "metrix_store" SharedPreferences file
 * after the changes stream debounces for 500 ms. putValue and removeValue record a pending value
 * or a pending removal and publish to changes. The getters check those pending collections before
 * the stored preferences, so reads see writes that have not been flushed yet. Stored sets and maps
 * are cached by key in storedMaps, and those that implement PrefsWritable write themselves into
 * the same editor during each flush.
 */
package ir.dorravo.internal

import android.content.Context
import android.content.SharedPreferences
import app.internal.ServiceAdapter
import app.store.CounterValue
import app.stream.EventStream
import app.time.Duration
import app.util.DurationFactory
import app.util.checkThread
import app.util.observe

/**
 * Key-value storage backed by Android [SharedPreferences].
 *
 * Changed values are kept in memory and written after a debounce delay.
 */
class MetrixStorage(
    @JvmField val moshi: MoshiHolder,
    context: Context,
) {

    @JvmField val preferences: SharedPreferences = context.getSharedPreferences(
        "metrix_store",
        Context.MODE_PRIVATE
    )

    companion object {
        private val debounceDelay = DurationFactory.ofMillis(500L)

        /** The lifetime of stored map entries when none is given: none, they stay until removed. */
        @JvmField
        val defaultExpiration: Duration? = null

    }

    /**
     * Maps each key to one cached collection instance. A key already holding a StoredSet cannot
     * then be requested as an ExpiringPrefsMap, or the other way round, because the cast throws.
     */
    internal val storedMaps = mutableMapOf<String, Any>()

    @JvmField val changes = EventStream<Boolean>()

    /** The adapter of the expiry times that the expiring maps keep beside their values. */
    @JvmField val stateFlow = lazy(AdapterLoader(this))
    /**
     * A single editor, created on the first flush and reused by every later flush.
     */
    private val editor by lazy { preferences.edit() }

    /**
     * A null value here means "remove on flush". putValue and removeValue keep each key in at most
     * one of these two collections.
     */
    private val pendingPreferenceValues = mutableMapOf<String, Any?>()
    private val removedPreferenceKeys = mutableSetOf<String>()

    init {
        checkThread()
        changes.debounce(debounceDelay)

        changes.observe {
            // Pending values are written by their runtime type. A value of any type not listed
            // here, such as a Double, is skipped without being written.
            pendingPreferenceValues.forEach { (key, value) ->
                when (value) {
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is String -> editor.putString(key, value)
                    null -> editor.remove(key)
                }
            }
            removedPreferenceKeys.forEach { editor.remove(it) }
            // Each cached collection writes its own state into this same editor, so it is
            // committed by the same apply call.
            storedMaps.values.forEach { (it as? PrefsWritable)?.saveTo(editor) }
            pendingPreferenceValues.clear()
            removedPreferenceKeys.clear()
            editor.apply()
        }
    }

    fun createStoredString(key: String): ServiceAdapter = ServiceAdapter(this, key)
    fun createStoredInt(value: Int, key: String): CounterValue = CounterValue(this, key, value)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createStoredSet(
        key: String,
        type: Class<T>
    ): StoredSet {
        return if (storedMaps.containsKey(key)) {
            storedMaps[key] as StoredSet
        } else {
            val set = StoredSet(this, key, type)
            storedMaps[key] = set
            set
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createStoredMap(
        key: String,
        type: Class<T>,
        adapterFactory: Any?,
        minExpire: Duration?,
    ): ExpiringPrefsMap {
        // The adapterFactory is registered only when the map is first created for this key. Later
        // calls for the same key ignore any factory they pass.
        val map = if (storedMaps.contains(key)) {
            storedMaps[key] as ExpiringPrefsMap
        } else {
            if (adapterFactory != null)
                moshi.configureMoshi { it.add(adapterFactory) }
            ExpiringPrefsMap(this, key, type, minExpire).also { storedMap ->
                storedMaps[key] = storedMap
            }
        }

        // Try remove expired keys
        // and inform [changes] listeners only if some keys removed
        if (map.removeExpired()) {
            changes.publish(true)
        }

        return map
    }


    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return if (removedPreferenceKeys.contains(key)) {
            default
        } else {
            // A pending null counts as removed and returns the default. A pending value of another
            // type, such as an Int, fails the Boolean cast and falls through to the stored
            // preference.
            if (pendingPreferenceValues.containsKey(key) && pendingPreferenceValues[key] == null) default
            else pendingPreferenceValues[key] as? Boolean ?: preferences.getBoolean(key, default)
        }
    }

    fun getLong(key: String): Long {
        return if (removedPreferenceKeys.contains(key)) {
            -1
        } else {
            // A result of -1 means missing: the key was removed, is pending as null, or is absent
            // from storage.
            if (pendingPreferenceValues.containsKey(key) && pendingPreferenceValues[key] == null) -1L
            else pendingPreferenceValues[key] as? Long ?: preferences.getLong(key, -1)
        }
    }

    /**
     * Passing null stages a removal through the pending map rather than through
     * removedPreferenceKeys.
     */
    fun putValue(value: Any?, key: String) {
        pendingPreferenceValues[key] = value
        removedPreferenceKeys.remove(key)
        changes.publish(true)
    }

    fun removeValue(key: String) {
        pendingPreferenceValues.remove(key)
        removedPreferenceKeys.add(key)
        changes.publish(true)
    }
}
