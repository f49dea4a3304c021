/*
 * Extends BaseResponse with one nullable score, left null when the JSON omits it.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class ClubResponse : BaseResponse() {
    @SerializedName("score")
    var score: Int? = null
}
