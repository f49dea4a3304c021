/*
 * Builds an OTP request whose parameterType is derived from the transaction type string at
 * construction. The Builder stores pan, amount, transaction type and value. build() passes the
 * Builder to the constructor, which copies these and picks the type by comparing the transaction
 * type with ClientTransactionType names.
 */
package com.lannedor.mbank.network.request

import com.google.gson.annotations.SerializedName

class OTPRequest(builder: Builder) {
    @SerializedName("pan")
    var pan: String? = null
    @SerializedName("amount")
    var amount: Long? = null
    @SerializedName("prCode")
    var transactionType: String? = null
    @SerializedName("parameterType")
    var type: String? = null
    @SerializedName("value")
    var value: String? = null
    /**
     * These names are compared, through toString(), against Builder.transactionType; only some of
     * them map to a parameterType.
     */
    enum class ClientTransactionType {
        MoneyTransfer,
        InstituteMoneyTransfer,
        CardBalance,
        CardStatement,
        BillPayment,
        PinChargeBuy,
        TopupChargeBuy,
        InternetPackageBuy,
        LoanPayment,
        Charity,
        Shop,
        Block
    }

    init {
        pan = builder.pan
        amount = builder.amount
        this.transactionType = builder.transactionType
        // Matching is exact and case-sensitive on the enum name, so "MoneyTransfer" matches but
        // "moneytransfer" does not; types not handled here, such as CardBalance or Shop, leave
        // type null.
        if (builder.transactionType == ClientTransactionType.MoneyTransfer.toString()) {
            // A value like "123-456" counts as a deposit number and gives DEPOSIT; a value without
            // a dash, or a null value, gives PAN.
            if (builder.value?.contains("-") == true) {
                type = "DEPOSIT"
            } else
                type = "PAN"

        } else if (builder.transactionType == ClientTransactionType.BillPayment.toString()) {
            type = "BILL"

        } else if (builder.transactionType == ClientTransactionType.TopupChargeBuy.toString() || builder.transactionType == ClientTransactionType.PinChargeBuy.toString()) {
            type = "CHARGE"

        } else if (builder.transactionType == ClientTransactionType.InternetPackageBuy.toString()) {
            type = "INTERNET"

        } else if (builder.transactionType == ClientTransactionType.LoanPayment.toString()) {
            type = "LOAN"

        } else if (builder.transactionType == ClientTransactionType.InstituteMoneyTransfer.toString()) {
            type = "INST"

        }
        this.value = builder.value
    }

    class Builder {
        fun pan(value: String?): Builder {
            this.pan = value
            return this
        }

        var amount: Long? = null
        fun amount(value: Long): Builder {
            this.amount = value
            return this
        }

        var transactionType: String? = null
        fun transactionType(value: String?): Builder {
            this.transactionType = value
            return this
        }

        var value: String? = null
        fun value(value: String?): Builder {
            this.value = value
            return this
        }

        var pan: String? = null

        fun build(): OTPRequest {
            return OTPRequest(this)
        }
    }
}
