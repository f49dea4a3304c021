/*
 * The SSO facade for a host app: gets a token for a named scope on behalf of one user. It drives
 * SSOPresenter against the SSO host and reports through ISSOListener. Without a stored base token
 * the presenter logs in first; once that login returns a token, the facade asks again for the
 * pending scope, so one getToken call ends in exactly one onSuccessfully or onFailure. The host
 * also hands over readers of the user's stored mobile number and password; the login of this
 * service sends only the user's fields, so they are not called.
 */
package com.lannedor.sso

import android.content.Context
import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import com.lannedor.sso.presenter.SSOPresenter
import com.lannedor.sso.presenter.interfaces.SSOPresenterInterface
import com.lannedor.sso.service.model.error.SSOOperationError
import okhttp3.CertificatePinner

class SSO(
    context: Context,
    user: User,
    hostName: String?,
    enableLogging: Boolean?,
    certificatePinner: CertificatePinner?,
    @Suppress("UNUSED_PARAMETER") msisdnReader: (() -> String?)?,
    @Suppress("UNUSED_PARAMETER") passwordReader: (() -> String?)?
) : SSOPresenterInterface {

    companion object {
        private const val ATTR_MSISDN_ENCRYPTED = "SSOAttrMsisdnEncrypted"
        private const val ATTR_PASS_ENCRYPTED = "SSOAttrPassEncrypted"

        /**
         * Preference key under which a host keeps the SSO user's mobile number, encrypted.
         */
        @JvmStatic
        fun PREFERENCES_SSO_ATTR_MSISDN_ENCRYPTED(): String = ATTR_MSISDN_ENCRYPTED

        /**
         * Preference key under which a host keeps the SSO user's password, encrypted.
         */
        @JvmStatic
        fun PREFERENCES_SSO_ATTR_PASS_ENCRYPTED(): String = ATTR_PASS_ENCRYPTED
    }

    private val mContext: Context = context.applicationContext ?: context
    private val presenter: SSOPresenter
    private var pendingScope: String? = null
    private var listener: ISSOListener? = null

    init {
        // The login request reads trustedSource, which the four-argument User constructor leaves
        // unset; the host app itself is then the trusted source of the user's identity.
        try {
            user.trustedSource
        } catch (e: UninitializedPropertyAccessException) {
            user.trustedSource = mContext.packageName
        }
        presenter = SSOPresenter(mContext, user, this, null, null)
                .setBaseUrl(hostName)
                .enableLogging(enableLogging)
                .certificatePinner(certificatePinner)
    }

    /**
     * Starts the request; the result reaches the listener asynchronously.
     */
    fun getToken(scope: String, listener: ISSOListener) {
        this.pendingScope = scope
        this.listener = listener
        presenter.getToken(scope, listener)
    }

    /**
     * After a login made for a scope, a token leads on to the scoped request; a login that
     * returned no token is reported as a failure with the generic SSO error.
     */
    override fun setToken(token: String?, fromScope: Boolean) {
        if (!fromScope)
            return
        if (token.isNullOrEmpty()) {
            onFailure(2, SSOOperationError(mContext))
            return
        }
        presenter.getToken(pendingScope, listener)
    }

    override fun setTokenByScope(token: String?, scope: String) {
        listener?.onSuccessfully(token, scope)
    }

    override fun onFailure(code: Int, operationError: SSOOperationError?) {
        listener?.onFailure(code.toString(), operationError?.displayMessage)
    }
}
