/*
 * Transaction response that adds an optional credit amount held as a Long.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse
import com.google.gson.annotations.SerializedName

class CreditResponse(
        @SerializedName("credit")
        val credit: Long?) : BaseTransactionResponse()
