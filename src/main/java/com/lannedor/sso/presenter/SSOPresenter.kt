/*
 * Obtains a base login token for a user, then tokens for named scopes, from the SSO service, and
 * stores each in SSOUtil and reports it to an optional presenter interface. The chained setters
 * for base URL, logging and certificate pinner must be called before a request, because each
 * request builds its API service from the values current at that moment. A scoped request needs a
 * base token first; without one it starts the login call instead. The listener gets code "1" for a
 * transport error or a missing scope, and code "2" with a display message for an HTTP error.
 */
package com.lannedor.sso.presenter

import android.content.Context
import android.text.TextUtils

import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import com.lannedor.sso.presenter.interfaces.SSOPresenterInterface
import com.lannedor.sso.service.SSOApiClient
import com.lannedor.sso.service.model.SSOApiModels
import com.lannedor.sso.service.model.error.SSOOperationError
import com.lannedor.sso.util.SSOUtil

import okhttp3.CertificatePinner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SSOPresenter(context: Context, mUser: User, private val presenterInterface: SSOPresenterInterface?,
                   encrypt: ((str: String) -> String)?, decrypt: ((encryptedStr: String) -> String)?) {
    private val util: SSOUtil = SSOUtil.getInstance(context, encrypt, decrypt)
    /**
     * Built once from the user given at construction, so every login call sends that same user.
     */
    private val loginOrRegisterRequest: SSOApiModels.LoginOrRegisterRequest = SSOApiModels.LoginOrRegisterRequest(mUser)
    private var baseUrl: String? = null
    private var enableLogging: Boolean? = null
    private var certificatePinner: CertificatePinner? = null
    /**
     * The app's package name, sent as the third argument of each scoped token request.
     */
    private val extra: String = context.packageName

    /**
     * A null body yields a null token, which is still passed to SSOUtil and to the interface.
     */
    private fun handleLoginOrRegisterResponse(body: SSOApiModels.LoginOrRegisterResponse?, fromScope: Boolean) {
        val token: String? = body?.token

        util.setToken(token)

        presenterInterface?.setToken(token, fromScope)
    }

    fun certificatePinner(certificatePinner: CertificatePinner?): SSOPresenter {
        this.certificatePinner = certificatePinner
        return this
    }

    fun enableLogging(enableLogging: Boolean?): SSOPresenter {
        this.enableLogging = enableLogging
        return this
    }

    /**
     * Returns without any callback when a non-empty token is already stored or when there is no
     * presenter interface, so the listener hears nothing in those cases.
     */
    fun getToken(fromScope: Boolean, listener: ISSOListener?) {
        if (!TextUtils.isEmpty(util.getToken()))
            return

        if (presenterInterface == null)
            return

        SSOApiClient
                .getSSOApiService(baseUrl, enableLogging, certificatePinner)
                .getLoginOrRegisterResponse(loginOrRegisterRequest)
                .enqueue(object : Callback<SSOApiModels.LoginOrRegisterResponse> {
                    override fun onResponse(call: Call<SSOApiModels.LoginOrRegisterResponse>, response: Response<SSOApiModels.LoginOrRegisterResponse>) {
                        if (response.isSuccessful) {
                            handleLoginOrRegisterResponse(response.body(), fromScope)
                        } else {
                            val e: SSOOperationError = util.handleError(response.errorBody(), baseUrl, enableLogging, certificatePinner)
                            listener?.onFailure(2.toString(), e.displayMessage)
                        }
                    }

                    override fun onFailure(call: Call<SSOApiModels.LoginOrRegisterResponse>, t: Throwable) {
                        listener?.onFailure(1.toString(), null)
                    }
                })
    }

    fun setBaseUrl(baseUrl: String?): SSOPresenter {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * Without a stored base token, this only starts the login call with fromScope true and
     * returns. The scoped token is not requested in this call, so a caller must ask again once
     * setToken has been called.
     */
    fun getToken(scope: String?, listener: ISSOListener?) {
        if (TextUtils.isEmpty(util.getToken())) {
            getToken(true, listener)

            return
        }

        if (presenterInterface == null)
            return

        // A null scope is rejected with code "1" and no message, the same code used for transport
        // failures.
        if (scope != null) {
            SSOApiClient
                    .getSSOApiService(baseUrl, enableLogging, certificatePinner)
                    .getTokenForScopeResponse(util.authorizationValue, scope, extra)
                    .enqueue(object : Callback<SSOApiModels.TokenForScopeResponse> {
                        override fun onResponse(call: Call<SSOApiModels.TokenForScopeResponse>, response: Response<SSOApiModels.TokenForScopeResponse>) {
                            if (response.isSuccessful) {
                                handleTokenForScopeResponse(response.body(), scope)
                            } else {
                                val e: SSOOperationError = util.handleError(response.errorBody(), baseUrl, enableLogging, certificatePinner)
                                listener?.onFailure(2.toString(), e.displayMessage)
                            }
                        }

                        override fun onFailure(call: Call<SSOApiModels.TokenForScopeResponse>, t: Throwable) {
                            listener?.onFailure(1.toString(), null)
                        }
                    })
        } else {
            listener?.onFailure(1.toString(), null)
        }
    }

    /**
     * A null body stores and reports a null token for this scope.
     */
    private fun handleTokenForScopeResponse(body: SSOApiModels.TokenForScopeResponse?, scope: String) {
        val token: String? = body?.token

        util.setToken(token, scope)

        presenterInterface?.setTokenByScope(token, scope)
    }

}
