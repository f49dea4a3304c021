/*
 * Builds the online deposit variant of the card PIN request, adding a card number and token to the
 * BaseRequest_eAuth fields. A Builder is seeded from a non-null BaseRequest_eAuth.Builder and
 * takes pan and token through chained setters. build() gives the Builder to the private
 * constructor, whose init block copies both values.
 */
package com.lannedor.mbank.network.openDeposit.generateCardPin

import com.lannedor.mbank.network.openDeposit.BaseRequest_eAuth
import com.google.gson.annotations.SerializedName

class GenerateCardPinRequestOnlineDeposit private constructor(builder: Builder) : BaseRequest_eAuth(builder) {

    @SerializedName("pan")
    var pan: String? = null
    @SerializedName("token")
    var token: String? = null

    init {
        this.pan = builder.pan
        this.token = builder.token
    }

    class Builder : BaseRequest_eAuth.Builder {

        var pan: String? = null
        var token: String? = null

        private constructor() : super() {}
        /**
         * Unlike the issuance card builder, this one takes a non-null parent builder.
         */
        constructor(builder: BaseRequest_eAuth.Builder) : super(builder) {}
        fun pan(value: String): Builder {
            this.pan = value
            return this
        }

        fun token(value: String): Builder {
            this.token = value
            return this
        }

        override fun build(): GenerateCardPinRequestOnlineDeposit {
            return GenerateCardPinRequestOnlineDeposit(this)
        }
    }
}
