/*
 * Pairs an id with a list of ChargeProductResponse.Product items; both stay null when their keys
 * are absent.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class RecommendResponse : BaseResponse() {

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("list")
    var list: List<ChargeProductResponse.Product>? = null
}
