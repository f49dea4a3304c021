/*
 * Body for a Kala card OTP request, with national code, amount, merchant id and terminal id under
 * snake_case JSON keys. It extends no base request class, so these four are its only serialized
 * fields. The Builder sets them, and build() passes the Builder to the constructor, which copies
 * each one.
 */
package com.lannedor.mbank.network.request

import com.google.gson.annotations.SerializedName

class OTPKalaCardRequest(builder: Builder) {
    @SerializedName("national_code")
    var nationalCode: String? = null
    @SerializedName("amount")
    var amount: Long? = null
    @SerializedName("merchant_id")
    var merchantId: String? = null
    @SerializedName("terminal_id")
    var terminalId: String? = null

    init {
        nationalCode = builder.nationalCode
        amount = builder.amount
        merchantId = builder.merchantId
        terminalId = builder.terminalId
    }

    class Builder {
        var nationalCode: String? = null
        var amount: Long? = null
        var merchantId: String? = null
        var terminalId: String? = null

        fun nationalCode(value: String?): Builder {
            this.nationalCode = value
            return this
        }

        /**
         * Takes a non-null Long only; if this setter is never called, amount stays null.
         */
        fun amount(value: Long): Builder {
            this.amount = value
            return this
        }

        fun merchantId(value: String?): Builder {
            this.merchantId = value
            return this
        }

        fun terminalId(value: String?): Builder {
            this.terminalId = value
            return this
        }

        fun build(): OTPKalaCardRequest {
            return OTPKalaCardRequest(this)
        }
    }
}
