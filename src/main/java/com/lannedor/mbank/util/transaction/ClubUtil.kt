/*
 * The bank club's SSO token: fetched for the "club" scope when none is stored, kept encrypted in
 * the app's preferences, and read for every club request.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.sso.SsoTokenUtil

object ClubUtil {
    private const val SCOPE = "club"
    private const val KEY_CLUB_TOKEN = "ClubSsoToken_Encrypted"

    @JvmStatic
    fun getToken(): String? = SharedPreferencesUtil.getEncryptString(KEY_CLUB_TOKEN)

    @JvmStatic
    fun saveToken(context: Context?, phoneNumber: String?, userIdentifier: String) {
        if (!getToken().isNullOrEmpty()) return
        SsoTokenUtil.requestToken(context, phoneNumber, userIdentifier, SCOPE) { token ->
            SharedPreferencesUtil.saveEncryptString(KEY_CLUB_TOKEN, token)
        }
    }
}
