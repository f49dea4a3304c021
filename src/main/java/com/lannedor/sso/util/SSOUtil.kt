/*
 * Stores the SSO token through a shared PreferencesManager, builds its authorization header and
 * turns error responses into SSOOperationError objects. A call with a scope uses the scope itself
 * as the preference key. The default token lives under the encrypted key. Both this class and the
 * preferences manager are singletons, so the first caller's encrypt and decrypt apply everywhere.
 */
package com.lannedor.sso.util

import android.annotation.SuppressLint
import android.content.Context
import com.lannedor.sso.R
import com.lannedor.sso.service.SSOApiClient
import com.lannedor.sso.service.model.error.SSOOperationError
import java.io.IOException
import okhttp3.CertificatePinner
import okhttp3.ResponseBody
import retrofit2.Retrofit

@SuppressLint("StaticFieldLeak")
class SSOUtil private constructor(private val mContext: Context,
                                  encrypt: ((String) -> String)?,
                                  decrypt: ((String) -> String)?) {
    companion object {
        private const val SSO_AUTHORIZATION_PREFIX = "Bearer "
        const val PREF_SSO_TOKEN_KEY = "SSOToken"
        const val PREF_ENCRYPTED_SSO_TOKEN_KEY = "EncryptedSSOToken"
        private var instance: SSOUtil? = null

        /**
         * Only the first call creates the instance; the context and functions passed later are
         * ignored.
         */
        @Synchronized
        fun getInstance(context: Context,
                        encrypt: ((String) -> String)?,
                        decrypt: ((String) -> String)?): SSOUtil {
            if (instance == null)
                instance = SSOUtil(context, encrypt, decrypt)
            return instance!!
        }
    }

    /**
     * If PreferencesManager was already created elsewhere, its original encrypt and decrypt are
     * used instead of these.
     */
    private val preferencesManager = PreferencesManager.getInstance(mContext, encrypt, decrypt)

    /**
     * Parses the body with the client's own response converter; a null body or an IOException
     * while reading yields the resource-based default error.
     */
    private fun getSSOOperationError(client: Retrofit, errorBody: ResponseBody?): SSOOperationError {
        var customError: SSOOperationError
        val converter = client.responseBodyConverter<SSOOperationError>(SSOOperationError::class.java, arrayOfNulls<Annotation>(0))
        if (errorBody != null) {
            try {
                customError = converter.convert(errorBody) as SSOOperationError
            } catch (e: IOException) {
                customError = SSOOperationError(mContext)
            }
        } else {
            customError = SSOOperationError(mContext)
        }

        return customError
    }

    /**
     * For example, a token abc yields Bearer abc.
     */
    val authorizationValue: String
        get() = SSO_AUTHORIZATION_PREFIX + getToken()


    /**
     * Builds error 198 with an English message in the list and a localized display message.
     */
    fun getInvalidValidationCodeSSOOperationErrorObject(): SSOOperationError {
        val errorMessages = ArrayList<String>()
        errorMessages.add(mContext.getString(R.string.en_invalid_validation_code))
        val displayMessage = mContext.getString(R.string.invalid_validation_code)

        return SSOOperationError("198", errorMessages, displayMessage)
    }

    /**
     * Read through decrypt, when one is set.
     */
    fun getToken(): String? {
        return preferencesManager.getString(PREF_ENCRYPTED_SSO_TOKEN_KEY)
    }

    /**
     * Builds a client from the given base URL, logging flag and pinner only to get its converter
     * for parsing the error body.
     */
    fun handleError(errorBody: ResponseBody?,
                    baseUrl: String?, loggingLevel: Boolean?,
                    certificatePinner: CertificatePinner?): SSOOperationError {
        return getSSOOperationError(SSOApiClient.getSSOClient(baseUrl, loggingLevel, certificatePinner), errorBody)
    }

    fun setToken(token: String?) {
        preferencesManager.setString(PREF_ENCRYPTED_SSO_TOKEN_KEY, token)
    }

    /**
     * The scope is the preference key itself, so scoped tokens sit beside the default token in the
     * same file.
     */
    fun getToken(scope: String): String {
        return preferencesManager.getString(scope)
    }

    fun setToken(token: String?, scope: String) {
        preferencesManager.setString(scope, token)
    }
}
