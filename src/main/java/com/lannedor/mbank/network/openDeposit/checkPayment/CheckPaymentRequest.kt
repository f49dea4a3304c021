/*
 * Holds the payment check fields that Gson writes into a JSON body: a token, a payment reference,
 * a second token, and integer order and merchant account ids.
 */
package com.lannedor.mbank.network.openDeposit.checkPayment

import com.google.gson.annotations.SerializedName

/**
 * Annotations target the backing fields, which Gson reads, and each JSON key equals its property
 * name.
 */
class CheckPaymentRequest(@field:SerializedName("token")
                          var token: String,

                          @field:SerializedName("paymentRef")
                          var paymentRef: String,

                          @field:SerializedName("payBoomToken")
                          var payBoomToken: String,

                          @field:SerializedName("orderId")
                          var orderId: Int,

                          @field:SerializedName("merchantAccountId")
                          var merchantAccountId: Int)
