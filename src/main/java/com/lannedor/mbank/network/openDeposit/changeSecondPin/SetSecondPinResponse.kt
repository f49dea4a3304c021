/*
 * Reply to both second-PIN calls; adds a done string to BaseResponse.
 */
package com.lannedor.mbank.network.openDeposit.changeSecondPin

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class SetSecondPinResponse : BaseResponse() {
    @SerializedName("done")
    var done: String? = null
}
