/*
 * Tells the push server that a notification reached this device and whether it was shown, with
 * the device's identity fields and the client's time.
 */
package com.lannedor.mbank.network.request

import com.google.gson.annotations.SerializedName

/**
 * The constructor is private, so Builder.build is the only way to make one. Each property copies
 * the builder's value at construction, so changing the builder afterwards does not alter a request
 * already built.
 */
class NotificationAckRequest private constructor(builder: Builder) {

    @SerializedName("mobile")
    var mobile: String? = builder.mobile

    @SerializedName("publicKey")
    var publicKey: String? = builder.publicKey

    @SerializedName("deviceId")
    var deviceId: String? = builder.deviceId

    @SerializedName("notificationDeviceId")
    var notificationDeviceId: Long? = builder.notificationDeviceId

    @SerializedName("isDisplayed")
    var isDisplayed: Boolean? = builder.isDisplayed

    @SerializedName("clientTimestamp")
    var clientTimestamp: Long? = builder.clientTimestamp

    /**
     * Every field starts as null, and each setter stores its value and returns the same builder so
     * calls can be chained.
     */
    class Builder {
        /**
         * These fields are internal so the request's constructor can read them. Outside the module
         * they can be set only through the chained setters.
         */
        internal var mobile: String? = null
        internal var publicKey: String? = null
        internal var deviceId: String? = null
        internal var notificationDeviceId: Long? = null
        internal var isDisplayed: Boolean? = null
        internal var clientTimestamp: Long? = null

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

        fun notificationDeviceId(value: Long?): Builder {
            notificationDeviceId = value
            return this
        }

        fun isDisplayed(value: Boolean?): Builder {
            isDisplayed = value
            return this
        }

        fun clientTimestamp(value: Long?): Builder {
            clientTimestamp = value
            return this
        }

        /**
         * No field is checked, so unset values stay null. Each build call makes a new request from
         * the builder's current values.
         */
        fun build(): NotificationAckRequest {
            return NotificationAckRequest(this)
        }
    }
}
