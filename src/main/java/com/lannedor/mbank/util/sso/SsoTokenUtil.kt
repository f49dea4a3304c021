/*
 * Asks the SSO service for a token of one scope for the registered user, the way the transaction
 * token is fetched: nothing happens without a phone number or context, or while SSO is switched
 * off by resource. The user is built from the nickname (first word, then the rest) with the
 * resource names as defaults, pinning follows R.bool.certificate_pinning, and only a reply for
 * the same scope reaches onToken. Failures store nothing.
 */
package com.lannedor.mbank.util.sso

import android.content.Context
import com.lannedor.mbank.R
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.security.CertificatePinnerGenerator
import com.lannedor.sso.SSO
import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import okhttp3.CertificatePinner

object SsoTokenUtil {

    @JvmStatic
    fun requestToken(context: Context?, phoneNumber: String?, userIdentifier: String, scope: String, onToken: (String?) -> Unit) {
        if (phoneNumber.isNullOrEmpty() || context == null) return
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
        val requestedScope = scope
        sso.getToken(requestedScope, object : ISSOListener {
            override fun onSuccessfully(token: String?, scope: String) {
                if (requestedScope.equals(scope, true)) onToken(token)
            }

            override fun onFailure(code: String?, message: String?) {
            }
        })
    }

    private fun getUser(context: Context, phoneNumber: String, userIdentifier: String): User {
        val userNickname = SettingManager.getInstance().getUserNickname()
        var firstName = context.getString(R.string.tp_first_name)
        var lastName = context.getString(R.string.tp_last_name)
        try {
            val namePieces = userNickname.split(" ".toRegex(), 2).toTypedArray()
            if (namePieces.size >= 2) {
                firstName = namePieces[0]
                lastName = namePieces[1]
            }
        } catch (e: Exception) {
        }
        return User(phoneNumber, firstName, lastName, userIdentifier)
    }
}
