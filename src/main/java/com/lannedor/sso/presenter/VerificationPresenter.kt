/*
 * Runs two-step mobile verification: declaring a number returns a validation code id, and
 * validating the number with a code returns a token. Each call checks its inputs in order, reports
 * only the first empty one, and otherwise sends the client and device id with the request and
 * routes the outcome to the presenter interface. A validated token is written to SSOUtil before
 * the interface is told, so anything that checks SSOUtil for a stored token finds it. Base URL,
 * logging and certificate pinner must be set through the chained setters before a call, since each
 * request builds its service from them.
 */
package com.lannedor.sso.presenter

import android.content.Context
import android.text.TextUtils

import com.lannedor.sso.presenter.interfaces.VerificationPresenterInterface
import com.lannedor.sso.service.SSOApiClient
import com.lannedor.sso.service.model.SSOApiModels
import com.lannedor.sso.service.model.error.SSOOperationError
import com.lannedor.sso.util.SSOUtil

import okhttp3.CertificatePinner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerificationPresenter(mContext: Context, private val client: String, private val deviceId: String, private val presenterInterface: VerificationPresenterInterface,
                            encrypt: ((str: String) -> String)?, decrypt: ((encryptedStr: String) -> String)?) {
    private val util: SSOUtil = SSOUtil.getInstance(mContext, encrypt, decrypt)
    private var baseUrl: String? = null
    private var enableLogging: Boolean? = null
    private var certificatePinner: CertificatePinner? = null


    /**
     * A null body passes null for both the validation code id and the status.
     */
    private fun handleDeclareMobileNumberResponse(response: SSOApiModels.DeclareMobileNumberResponse?) {
        presenterInterface.onDeclareMobileNumberResponse(response?.mobileValidationCodeId, response?.operationStatus)
    }

    /**
     * Only reached with a non-null body and token, because validateMobileNumber checks both first.
     * The token is saved before the interface is notified.
     */
    private fun handleValidateMobileNumberResponse(response: SSOApiModels.ValidateMobileNumberResponse?) {
        util.setToken(response?.token)

        presenterInterface.onValidateMobileNumberResponse(response?.token, response?.operationStatus)
    }

    fun certificatePinner(certificatePinner: CertificatePinner?): VerificationPresenter {
        this.certificatePinner = certificatePinner
        return this
    }

    /**
     * The checks run in order, so with both deviceId and mobileNumber empty only onEmptyDeviceId
     * is called and no request is sent.
     */
    fun declareMobileNumber(mobileNumber: String) {
        when {
            TextUtils.isEmpty(deviceId) -> presenterInterface.onEmptyDeviceId()

            TextUtils.isEmpty(mobileNumber) -> presenterInterface.onEmptyMobileNumber()

            else -> SSOApiClient
                    .getSSOApiService(baseUrl, enableLogging, certificatePinner)
                    .declareMobileNumber(client, deviceId, SSOApiModels.DeclareMobileNumberRequest(mobileNumber))
                    .enqueue(object : Callback<SSOApiModels.DeclareMobileNumberResponse> {
                        override fun onFailure(call: Call<SSOApiModels.DeclareMobileNumberResponse>, t: Throwable) {
                            // Code 1 marks a transport failure and carries no error object, while
                            // code 2 carries the error parsed from the error body.
                            presenterInterface.onFailure(1, null)
                        }

                        override fun onResponse(call: Call<SSOApiModels.DeclareMobileNumberResponse>, response: Response<SSOApiModels.DeclareMobileNumberResponse>) {
                            if (response.isSuccessful) {
                                handleDeclareMobileNumberResponse(response.body())
                            } else {
                                val e: SSOOperationError = util.handleError(response.errorBody(), baseUrl, enableLogging, certificatePinner)
                                presenterInterface.onFailure(2, e)
                            }
                        }
                    })
        }
    }

    fun enableLogging(enableLogging: Boolean?): VerificationPresenter {
        this.enableLogging = enableLogging
        return this
    }

    fun setBaseUrl(baseUrl: String?): VerificationPresenter {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * For example, with a filled device id and number but an empty code, this calls
     * onEmptyValidationCode and sends nothing.
     */
    fun validateMobileNumber(mobileNumber: String, validationCode: String) {
        when {
            TextUtils.isEmpty(deviceId) -> presenterInterface.onEmptyDeviceId()

            TextUtils.isEmpty(mobileNumber) -> presenterInterface.onEmptyMobileNumber()

            TextUtils.isEmpty(validationCode) -> presenterInterface.onEmptyValidationCode()

            else -> SSOApiClient
                    .getSSOApiService(baseUrl, enableLogging, certificatePinner)
                    .validateMobileNumber(client, deviceId, SSOApiModels.ValidateMobileNumberRequest(mobileNumber, validationCode))
                    .enqueue(object : Callback<SSOApiModels.ValidateMobileNumberResponse> {
                        override fun onFailure(call: Call<SSOApiModels.ValidateMobileNumberResponse>, t: Throwable) {
                            presenterInterface.onFailure(1, null)
                        }

                        override fun onResponse(call: Call<SSOApiModels.ValidateMobileNumberResponse>, response: Response<SSOApiModels.ValidateMobileNumberResponse>) {
                            if (response.isSuccessful) {
                                // A successful HTTP status with a missing body or token still
                                // counts as a failed validation and is reported as code 2 with
                                // SSOUtil's invalid-code error object.
                                if (response.body() != null && response.body()?.token != null) {
                                    handleValidateMobileNumberResponse(response.body())
                                } else {
                                    presenterInterface.onFailure(2, util.getInvalidValidationCodeSSOOperationErrorObject())
                                }

                            } else {
                                val e: SSOOperationError = util.handleError(response.errorBody(), baseUrl, enableLogging, certificatePinner)
                                presenterInterface.onFailure(2, e)
                            }
                        }
                    })
        }
    }

}
