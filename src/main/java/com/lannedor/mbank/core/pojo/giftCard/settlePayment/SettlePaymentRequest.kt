/*
 * Gson-serialized request holding token, invoice payment reference, order id and amount for
 * settling a gift-card payment.
 */
package com.lannedor.mbank.core.pojo.giftCard.settlePayment

import com.google.gson.annotations.SerializedName

class SettlePaymentRequest(
    @SerializedName("token")
    var token: String,
    @SerializedName("invoicePaymentRef")
    var invoicePaymentRef: String,
    @SerializedName("orderId")
    var orderId: Int,
    @SerializedName("amount")
    var amount: Int
)
