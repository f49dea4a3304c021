/*
 * Callbacks for the mobile-number verification flow: the results of declaring and validating a
 * number, a failure, and one separate signal for each missing input.
 */
package com.lannedor.sso.presenter.interfaces

import com.lannedor.sso.service.model.error.SSOOperationError

interface VerificationPresenterInterface {
    fun onFailure(code: Int, operationError: SSOOperationError?)
    /**
     * Both values are nullable, so an implementer has to handle an absent code id or status.
     */
    fun onDeclareMobileNumberResponse(mobileValidationCodeId: Int?, operationStatus: Int?)
    fun onValidateMobileNumberResponse(token: String?, operationStatus: Int?)
    fun onEmptyMobileNumber()
    fun onEmptyDeviceId()
    fun onEmptyValidationCode()
}
