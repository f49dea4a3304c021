/*
 * Extends BasePushResponse rather than BaseResponse, carrying a key string, its own responseCode
 * and an integer version, all nullable.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BasePushResponse
import com.google.gson.annotations.SerializedName

class GetPushEncryptionKeyResponse : BasePushResponse() {

    @SerializedName("key")
    var key: String? = null

    @SerializedName("responseCode")
    var responseCode: String? = null

    @SerializedName("version")
    var version: Int? = null

}
