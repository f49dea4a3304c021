/*
 * Response of a card PIN generation that may carry a pin and a cvv2. It is filled from its own
 * Builder, which extends no base builder.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class GenerateCardPinResponse : BaseResponse {

    @SerializedName("pin")
    var pin: String?

    @SerializedName("cvv2")
    var cvv2: String? = null

    /**
     * Uses the no-argument BaseResponse constructor, so only the card fields come from the
     * builder.
     */
    constructor(builder: Builder) : super() {
        this.pin = builder.pin
        this.cvv2 = builder.cvv2
    }


    class Builder {
        var pin: String? = null
        var cvv2: String? = null
        /**
         * Accepts null, so a builder can be reset to an empty pin.
         */
        fun pin(pin: String?): Builder {
            this.pin = pin
            return this
        }

        fun cvv2(cvv2: String?): Builder {
            this.cvv2 = cvv2
            return this
        }

        fun build(): GenerateCardPinResponse {
            return GenerateCardPinResponse(this)
        }


    }
}
