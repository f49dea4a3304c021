/*
 * Carries one nullable updated flag; it is declared val, so only Gson's reflection sets it.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class CryptoUpdateResponse : BaseResponse() {
    @SerializedName("updated")
    val updated: Boolean? = null
}
