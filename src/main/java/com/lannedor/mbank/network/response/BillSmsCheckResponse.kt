/*
 * Gson response model for a bill check; every field is nullable, so any key missing from the JSON
 * leaves that property null.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class BillSmsCheckResponse : BaseResponse() {

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("billId")
    var billId: String? = null

    @SerializedName("paymentId")
    var paymentId: String? = null

    @SerializedName("amount")
    var amount: String? = null

    /**
     * Both dates stay raw strings, with no parsing here.
     */
    @SerializedName("defaultExpireDate")
    var defaultExpireDate: String? = null

    @SerializedName("expireDate")
    var expireDate: String? = null
}
