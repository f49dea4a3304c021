/*
 * Keeps the SSO token of the gift-card service: saveToken asks SSO for the gift scope when no
 * token is stored, and getToken returns the stored token, or null when there is none.
 */
package com.lannedor.mbank.util.sso

import android.content.Context
import android.text.TextUtils
import com.lannedor.mbank.util.SharedPreferencesUtil

object GiftSso {
    private const val SCOPE = "gift"
    private const val KEY_GIFT_TOKEN = "GiftSsoToken_Encrypted"

    @JvmStatic
    fun getToken(): String? {
        val token = SharedPreferencesUtil.getEncryptString(KEY_GIFT_TOKEN)
        return if (TextUtils.isEmpty(token)) null else token
    }

    @JvmStatic
    fun saveToken(context: Context?, phoneNumber: String?, userIdentifier: String) {
        if (!TextUtils.isEmpty(getToken())) return
        SsoTokenUtil.requestToken(context, phoneNumber, userIdentifier, SCOPE) { token ->
            SharedPreferencesUtil.saveEncryptString(KEY_GIFT_TOKEN, token)
        }
    }
}
