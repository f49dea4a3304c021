/*
 * Request for generating a card PIN, adding an optional pan and token to the BaseRequest data.
 * Instances are made only through Builder.build(), since the request constructor is private.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.google.gson.annotations.SerializedName

class GenerateCardPinRequest : BaseRequest {
    @SerializedName("pan")
    var pan: String? = null
    @SerializedName("token")
    var token: String? = null
    /**
     * Copies pan and token from the builder and leaves the base fields to the superclass
     * constructor.
     */
    private constructor(builder: Builder) : super(builder) {
        this.pan = builder.pan
        this.token = builder.token
    }

    class Builder : BaseRequest.Builder {
        /**
         * Pan and token stay null unless their setters are called before build().
         */
        var pan: String? = null
        var token: String? = null


        /**
         * Because this constructor is private, callers must start the builder from an existing
         * BaseRequest.Builder.
         */
        private constructor() : super()

        constructor(baseBuilder: BaseRequest.Builder) : super(baseBuilder)

        fun pan(value: String): Builder {
            this.pan = value
            return this
        }

        fun token(value: String): Builder {
            this.token = value
            return this
        }

        override fun build(): GenerateCardPinRequest {
            return GenerateCardPinRequest(this)
        }
    }
}
