/*
 * Gson-serialized base for push requests carrying mobile, public key and device id, copied from a
 * fluent Builder when the subclass is constructed.
 */
package com.lannedor.mbank.network.BaseModel

import com.google.gson.annotations.SerializedName

abstract class BasePushRequest(builder: Builder) {

    @SerializedName("mobile")
    var mobile: String? = builder.mobile

    @SerializedName("publicKey")
    var publicKey: String? = builder.publicKey

    @SerializedName("deviceId")
    var deviceId: String? = builder.deviceId

    abstract class Builder {
        internal var mobile: String? = null
        internal var publicKey: String? = null
        internal var deviceId: String? = null

        fun mobile(value: String?): Builder {
            mobile = value
            return this
        }

        fun publicKey(value: String?): Builder {
            publicKey = value
            return this
        }

        fun deviceId(value: String?): Builder {
            deviceId = value
            return this
        }

        /**
         * Each subclass returns its own concrete type, so setters must all be called before
         * build() for their values to reach the request.
         */
        abstract fun <T : BasePushRequest> build(): T
    }
}
