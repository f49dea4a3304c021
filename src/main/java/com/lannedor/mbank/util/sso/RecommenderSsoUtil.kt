/*
 * Keeps the SSO token of the product recommender: saveToken asks SSO for the recommender scope
 * when no token is stored, and getToken returns the stored token, or null when there is none.
 */
package com.lannedor.mbank.util.sso

import android.content.Context
import android.text.TextUtils
import com.lannedor.mbank.util.SharedPreferencesUtil

object RecommenderSsoUtil {
    private const val SCOPE = "recommender"
    private const val KEY_RECOMMENDER_TOKEN = "RecommenderSsoToken_Encrypted"

    @JvmStatic
    fun getToken(): String? {
        val token = SharedPreferencesUtil.getEncryptString(KEY_RECOMMENDER_TOKEN)
        return if (TextUtils.isEmpty(token)) null else token
    }

    @JvmStatic
    fun saveToken(context: Context?, phoneNumber: String?, userIdentifier: String) {
        if (!TextUtils.isEmpty(getToken())) return
        SsoTokenUtil.requestToken(context, phoneNumber, userIdentifier, SCOPE) { token ->
            SharedPreferencesUtil.saveEncryptString(KEY_RECOMMENDER_TOKEN, token)
        }
    }
}
