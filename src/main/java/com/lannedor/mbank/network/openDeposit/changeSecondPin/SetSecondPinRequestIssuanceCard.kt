/*
 * Request body for the issuance-card second-PIN call, adding pan, new PIN and token to
 * BaseRequest. Its Builder wraps the possibly null authenticated builder returned by
 * authentication, so those credentials carry into build(). The private constructor means instances
 * come only from build(), which copies the builder fields.
 */
package com.lannedor.mbank.network.openDeposit.changeSecondPin

import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.google.gson.annotations.SerializedName

class SetSecondPinRequestIssuanceCard private constructor(builder: Builder) : BaseRequest(builder) {
    @SerializedName("pan")
    var pan: String? = builder.pan

    @SerializedName("newPin")
    var newPin: String? = builder.newPin

    @SerializedName("token")
    var token: String? = builder.token

    class Builder(builder: BaseRequest.Builder?) : BaseRequest.Builder(builder) {
        var pan: String? = null
        var newPin: String? = null
        var token: String? = null

        fun pan(value: String): Builder {
            pan = value
            return this
        }

        fun newPin(value: String): Builder {
            newPin = value
            return this
        }

        fun token(value: String): Builder {
            token = value
            return this
        }

        override fun build(): SetSecondPinRequestIssuanceCard {
            return SetSecondPinRequestIssuanceCard(this)
        }
    }
}
