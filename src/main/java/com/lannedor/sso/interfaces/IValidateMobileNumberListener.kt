/*
 * Callbacks for validating a mobile number, adding a token on success.
 */
package com.lannedor.sso.interfaces

interface IValidateMobileNumberListener : IVerificationListener {
    fun onSuccessfully(token: String?, operationStatus: Int?)
}
