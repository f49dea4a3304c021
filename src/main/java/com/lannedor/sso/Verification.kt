/*
 * Wraps VerificationPresenter in a listener-based API for a two-step mobile number check:
 * declareMobileNumber first, then validateMobileNumber with the received code. Each public call
 * stores its listener and forwards to the presenter. The presenter reports back through the
 * VerificationPresenterInterface callbacks implemented here, which route each result to the stored
 * listeners. Listeners stay set after a call, so empty-input and failure callbacks reach every
 * listener registered so far.
 */
package com.lannedor.sso

import android.content.Context
import com.lannedor.sso.interfaces.IDeclareMobileNumberListener
import com.lannedor.sso.interfaces.IValidateMobileNumberListener
import com.lannedor.sso.presenter.VerificationPresenter
import com.lannedor.sso.presenter.interfaces.VerificationPresenterInterface
import com.lannedor.sso.service.model.error.SSOOperationError
import com.lannedor.sso.util.PreferencesManager
import okhttp3.CertificatePinner

class Verification : VerificationPresenterInterface {
    constructor(
        context: Context,
        deviceId: String,
        baseUrl: String? = null,
        enableLogging: Boolean? = null,
        certificatePinner: CertificatePinner? = null,
        encryptIt: ((String) -> String)? = null,
        decryptIt: ((String) -> String)? = null
    ) {
        mContext = context
        // Runs encryptData on the shared preferences instance, built with the caller's encrypt and
        // decrypt functions, before the presenter exists.
        PreferencesManager.getInstance(mContext, encryptIt, decryptIt).encryptData()
        presenter =
            VerificationPresenter(context, context.packageName, deviceId, this, encryptIt, decryptIt)
                .setBaseUrl(baseUrl)
                .enableLogging(enableLogging)
                .certificatePinner(certificatePinner)
    }

    private lateinit var mContext: Context
    private lateinit var presenter: VerificationPresenter
    private var declareMobileNumberListener: IDeclareMobileNumberListener? = null
    private var validateMobileNumberListener: IValidateMobileNumberListener? = null
    /**
     * Fans a failure out to both listeners, whichever of them has been set.
     */
    private fun onFailureListener(code: String?, message: String?) {
        declareMobileNumberListener?.onFailure(code, message)
        validateMobileNumberListener?.onFailure(code, message)
    }

    fun declareMobileNumber(mobileNumber: String, listener: IDeclareMobileNumberListener) {
        // Replaces any earlier declare listener, so only the latest one gets the response.
        declareMobileNumberListener = listener
        presenter.declareMobileNumber(mobileNumber)
    }

    override fun onDeclareMobileNumberResponse(
        mobileValidationCodeId: Int?,
        operationStatus: Int?
    ) {
        declareMobileNumberListener?.onSuccessfully(mobileValidationCodeId, operationStatus)
    }

    override fun onEmptyDeviceId() {
        declareMobileNumberListener?.onEmptyParams("Empty device id")
        validateMobileNumberListener?.onEmptyParams("Empty device id")
    }

    override fun onEmptyMobileNumber() {
        declareMobileNumberListener?.onEmptyParams("Empty mobile number")
        validateMobileNumberListener?.onEmptyParams("Empty mobile number")
    }

    /**
     * The validation code only belongs to the second step, so the declare listener is not told.
     */
    override fun onEmptyValidationCode() {
        validateMobileNumberListener?.onEmptyParams("Empty validation code")
    }

    override fun onFailure(code: Int, operationError: SSOOperationError?) {
        when (code) {
            // Code 2 passes the server's error code and display message through. Code 1 becomes
            // "199" with the timeout text, and any other code becomes "-1" with the unknown-error
            // text.
            2 -> this.onFailureListener(operationError?.errorCode, operationError?.displayMessage)
            1 -> this.onFailureListener("199", mContext.getString(R.string.timeout_message))
            else -> this.onFailureListener("-1", mContext.getString(R.string.unknown_message))
        }
    }

    override fun onValidateMobileNumberResponse(token: String?, operationStatus: Int?) {
        validateMobileNumberListener?.onSuccessfully(token, operationStatus)
    }

    fun validateMobileNumber(
        mobileNumber: String,
        validationCode: String,
        listener: IValidateMobileNumberListener
    ) {
        // Replaces any earlier validate listener, so only the latest one receives the token.
        validateMobileNumberListener = listener
        presenter.validateMobileNumber(mobileNumber, validationCode)
    }

}
