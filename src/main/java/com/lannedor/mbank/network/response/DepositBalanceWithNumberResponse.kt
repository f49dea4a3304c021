/*
 * One deposit's balance entry, mapped from snake_case keys; both group responses hold lists of
 * these.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class DepositBalanceWithNumberResponse: BaseResponse() {
    @SerializedName("deposit_number")
    var depositNumber: String? = null
    /**
     * Balance and blocked amount arrive as Long, unlike the String amount in BillSmsCheckResponse.
     */
    @SerializedName("balance")
    var balance: Long? = null
    @SerializedName("blocked_amount")
    var blockedAmount: Long? = null
    @SerializedName("currency")
    var currency: String? = null
    @SerializedName("iban")
    var iban: String? = null
}
