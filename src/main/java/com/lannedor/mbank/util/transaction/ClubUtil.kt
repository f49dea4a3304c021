/*
 * The bank club's SSO token: fetched once for the "club" scope, stored encrypted, and read for
 * every club request.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import com.lannedor.mbank.R
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.security.CertificatePinnerGenerator
import com.lannedor.sso.SSO
import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import okhttp3.CertificatePinner

object ClubUtil {
    private const val TOKEN_TYPE = "club"
    private const val KEY_CLUB_TOKEN = "ClubToken_Encrypted"

    @JvmStatic
    fun getToken(): String? = SharedPreferencesUtil.getEncryptString(KEY_CLUB_TOKEN)

    /**
     * Asks SSO for a club token when none is stored and SSO is enabled; the token arrives later
     * and is saved only for the club scope.
     */
    @JvmStatic
    fun saveToken(context: Context?, phoneNumber: String, userIdentifier: String) {
        if (phoneNumber.isEmpty() || context == null) return
        if (!getToken().isNullOrEmpty()) return
        if (!context.resources.getBoolean(R.bool.is_sso_enabled)) return
        var certificatePinner: CertificatePinner? = null
        if (context.resources.getBoolean(R.bool.certificate_pinning)) {
            certificatePinner = CertificatePinnerGenerator.createAsr24CertificatePinner()
        }
        val sso = SSO(
            context,
            getUser(context, phoneNumber, userIdentifier),
            context.getString(R.string.sso_server_host_name),
            null,
            certificatePinner,
            { SharedPreferencesUtil.getEncryptString(SSO.PREFERENCES_SSO_ATTR_MSISDN_ENCRYPTED()) },
            { SharedPreferencesUtil.getEncryptString(SSO.PREFERENCES_SSO_ATTR_PASS_ENCRYPTED()) }
        )
        sso.getToken(TOKEN_TYPE, object : ISSOListener {
            override fun onSuccessfully(token: String?, scope: String) {
                if (TOKEN_TYPE.equals(scope, true)) {
                    SharedPreferencesUtil.saveEncryptString(KEY_CLUB_TOKEN, token)
                }
            }

            override fun onFailure(code: String?, message: String?) {
            }
        })
    }

    /**
     * The user's nickname split into first and last name, or the default names when it has no
     * two parts.
     */
    private fun getUser(context: Context, phoneNumber: String, userIdentifier: String): User {
        val namePieces = SettingManager.getInstance().getUserNickname()?.split(" ".toRegex(), 2).orEmpty()
        return if (namePieces.size >= 2) {
            User(phoneNumber, namePieces[0], namePieces[1], userIdentifier)
        } else {
            User(phoneNumber, context.getString(R.string.tp_first_name), context.getString(R.string.tp_last_name), userIdentifier)
        }
    }
}
