/*
 * Holds a list of transfer reasons, each a code with a description, read from fixed JSON keys.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class TransferReasonsResponse : BaseResponse() {
    /**
     * Stays null until set or filled from reason_list.
     */
    @SerializedName("reason_list")
    var reasonList: List<Reason>? = null

    class Reason {
        @SerializedName("code")
        var code: String? = null

        @SerializedName("description")
        var description: String? = null
    }
}
