/*
 * Stores strings in one private SharedPreferences file as a process-wide singleton, optionally
 * passing values through encrypt on write and decrypt on read. The first getInstance call fixes
 * the context and both functions for the rest of the process.
 */
package com.lannedor.sso.util

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager private constructor(
    context: Context,
    private val encrypt: ((String) -> String)?,
    private val decrypt: ((String) -> String)?
) {
    private val mPref: SharedPreferences = context.getSharedPreferences("com.lannedor.sso", Context.MODE_PRIVATE)
    companion object {
        private var sInstance: PreferencesManager? = null

        // Later calls return the existing instance and ignore their encrypt and decrypt arguments.
        @Synchronized
        fun getInstance(context: Context, encrypt: ((String) -> String)? = null, decrypt: ((String) -> String)? = null): PreferencesManager {
            if (sInstance == null) {
                sInstance = PreferencesManager(context, encrypt, decrypt)
            }
            return sInstance!!
        }
    }

    /**
     * Uses commit, so the clear finishes before returning and reports success, unlike the apply
     * calls below.
     */
    fun clear(): Boolean {
        return mPref.edit().clear().commit()
    }

    /**
     * Moves a token stored under the plain key to the encrypted key, so setString runs it through
     * encrypt on the way in.
     */
    fun encryptData() {
        if (mPref.contains(SSOUtil.PREF_SSO_TOKEN_KEY)) {
            val settings = mPref.getString(SSOUtil.PREF_SSO_TOKEN_KEY, "")
            this.remove(SSOUtil.PREF_SSO_TOKEN_KEY)
            this.setString(SSOUtil.PREF_ENCRYPTED_SSO_TOKEN_KEY, settings)
        }
    }

    /**
     * A missing key reads as an empty string, which is still handed to decrypt when one is set.
     */
    fun getString(key: String): String {
        decrypt?.let {
            val result = mPref.getString(key, "")
            return it(result!!)
        }
        return mPref.getString(key, "")!!
    }

    fun remove(key: String) {
        mPref.edit().remove(key).apply()
    }

    fun setString(key: String, value: String?) {
        var storedValue = value

        // A null value skips encryption and is written as null.
        value?.let {
            storedValue = encrypt?.invoke(it) ?: it
        }

        mPref.edit().putString(key, storedValue).apply()
    }
}
