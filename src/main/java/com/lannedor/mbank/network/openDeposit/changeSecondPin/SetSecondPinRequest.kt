/*
 * Request body for the open-deposit second-PIN call, adding pan, new PIN and token to the eAuth
 * fields. Its Builder wraps an already filled BaseRequest_eAuth.Builder so those credentials carry
 * over, and the private constructor means instances only come from build() after every setter has
 * been called.
 */
package com.lannedor.mbank.network.openDeposit.changeSecondPin

import com.lannedor.mbank.network.openDeposit.BaseRequest_eAuth
import com.google.gson.annotations.SerializedName

class SetSecondPinRequest private constructor(builder: Builder) : BaseRequest_eAuth(builder) {
    @SerializedName("pan")
    var pan: String? = builder.pan

    @SerializedName("newPin")
    var newPin: String? = builder.newPin

    @SerializedName("token")
    var token: String? = builder.token

    class Builder(builder: BaseRequest_eAuth.Builder) : BaseRequest_eAuth.Builder(builder) {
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

        override fun build(): SetSecondPinRequest {
            return SetSecondPinRequest(this)
        }
    }
}
