/*
 * Push acknowledgement holding one nullable responseCode, read from the camelCase key of the same
 * name.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BasePushResponse
import com.google.gson.annotations.SerializedName

class PushEncryptionKeyAckResponse : BasePushResponse() {

    @SerializedName("responseCode")
    var responseCode: String? = null

}
