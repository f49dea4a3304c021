/*
 * Carries only the transaction_id key, read into a nullable transactionId.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class OTPKalaCardResponse : BaseResponse() {

    @SerializedName("transaction_id")
    var transactionId: String? = null

}
