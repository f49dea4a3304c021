/*
 * Holds the five string fields of a payment settlement request, which Gson serializes under the
 * JSON key named in each SerializedName annotation.
 */
package com.lannedor.mbank.core.pojo.vamkade

import com.google.gson.annotations.SerializedName

class SettlePaymentVamkadeRequest (
        @SerializedName("payBoomToken")
        var payBoomToken: String,
        @SerializedName("paymentRef")
        var paymentRef: String,
        @SerializedName("orderId")
        var orderId: String,
        @SerializedName("merchantAccountId")
        var merchantAccountId: String,
        @SerializedName("uuid")
        var uuid: String
)
