/*
 * Response carrying an optional username and password for a cloud account.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Generated equals, hashCode and toString cover only username and password, not the inherited
 * response fields.
 */
data class CloudInfoResponse(
        @SerializedName("username")
        val username: String?,

        @SerializedName("password")
        val password: String?
) : BaseResponse()
