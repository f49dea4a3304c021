/*
 * Builds a card PIN generation request carrying a card number and token on top of the shared
 * BaseRequest fields. A Builder starts from an existing BaseRequest.Builder and takes pan and
 * token through chained setters. build() passes the Builder to the private constructor, whose init
 * block copies both values across.
 */
package com.lannedor.mbank.network.openDeposit.generateCardPin

import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.google.gson.annotations.SerializedName

class GenerateCardPinRequestIssuanceCard private constructor(builder: Builder) : BaseRequest(builder) {

    @SerializedName("pan")
    var pan: String? = null
    @SerializedName("token")
    var token: String? = null

    init {
        this.pan = builder.pan
        this.token = builder.token
    }

    class Builder : BaseRequest.Builder {

        var pan: String? = null
        var token: String? = null

        /**
         * Private, so outside code must start a Builder from another BaseRequest.Builder; that
         * argument may be null.
         */
        private constructor() : super() {}
        constructor(builder: BaseRequest.Builder?) : super(builder) {}
        fun pan(value: String): Builder {
            this.pan = value
            return this
        }

        fun token(value: String): Builder {
            this.token = value
            return this
        }

        override fun build(): GenerateCardPinRequestIssuanceCard {
            return GenerateCardPinRequestIssuanceCard(this)
        }
    }
}
