/*
 * Response for a national code check, holding two optional flags.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class CheckNationalCodeResponse : BaseResponse() {

    @SerializedName("isConnected")
    var isConnected: Boolean? = null

    @SerializedName("haveAccount")
    var haveAccount: Boolean? = null

}
