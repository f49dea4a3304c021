/*
 * Tells the push server which version of the push encryption key this device stored, with the
 * device's mobile, public key and device id.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BasePushRequest
import com.google.gson.annotations.SerializedName

class PushEncryptionKeyAckRequest private constructor(builder: Builder) : BasePushRequest(builder) {

    @SerializedName("version")
    var version: Int? = builder.version

    class Builder : BasePushRequest.Builder() {
        internal var version: Int? = null

        fun version(value: Int?): Builder {
            version = value
            return this
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : BasePushRequest> build(): T {
            return PushEncryptionKeyAckRequest(this) as T
        }
    }
}
