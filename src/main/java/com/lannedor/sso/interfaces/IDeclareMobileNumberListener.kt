/*
 * Callbacks for declaring a mobile number, adding the success result.
 */
package com.lannedor.sso.interfaces

interface IDeclareMobileNumberListener : IVerificationListener {
    fun onSuccessfully(mobileValidationCodeId: Int?, operationStatus: Int?)
}
