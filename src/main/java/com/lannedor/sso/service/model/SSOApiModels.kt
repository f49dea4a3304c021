/*
 * Gson-mapped request and response bodies for the SSO endpoints, nested in one class. Each
 * @SerializedName fixes the JSON key, so renaming a Kotlin property leaves the wire format
 * unchanged.
 */
package com.lannedor.sso.service.model

import com.lannedor.sso.model.User
import com.google.gson.annotations.SerializedName

class SSOApiModels {
    data class LoginOrRegisterRequest(
        @SerializedName("mobileNumber") val mobileNumber: String,
        @SerializedName("firstName") val firstName: String,
        @SerializedName("lastName") val lastName: String,
        @SerializedName("userIdentifier") val userIdentifier: String,
        @SerializedName("trustedSource") val trustedSource: String
    ) {
        /**
         * Builds the request from a User by passing its five fields in the same order as the
         * primary constructor's parameters.
         */
        constructor(user: User) : this(
            user.mobileNumber,
            user.firstName,
            user.lastName,
            user.userIdentifier,
            user.trustedSource
        )
    }

    /**
     * Gson fills data classes without calling their constructor, so a missing key can leave a
     * non-null property null, or an Int at zero.
     */
    data class LoginOrRegisterResponse(@SerializedName("token") val token: String)

    data class TokenForScopeResponse(@SerializedName("token") val token: String)

    data class DeclareMobileNumberRequest(@SerializedName("mobileNumber") val mobileNumber: String)

    data class DeclareMobileNumberResponse(
        @SerializedName("mobileValidationCodeId") val mobileValidationCodeId: Int,
        @SerializedName("operationStatus") val operationStatus: Int
    )

    data class ValidateMobileNumberRequest(
        @SerializedName("mobileNumber") val mobileNumber: String,
        @SerializedName("validationCode") val validationCode: String
    )

    data class ValidateMobileNumberResponse(
        @SerializedName("token") val token: String,
        @SerializedName("operationStatus") val operationStatus: Int
    )
}
