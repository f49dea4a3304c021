/*
 * Holds the number and token Gson sends for setting a card owner.
 */
package com.lannedor.mbank.network.openDeposit.setCardOwner

import com.google.gson.annotations.SerializedName

class OpenDepositSetCardOwnerRequest(
    @field:SerializedName("number") var number: String,
    @field:SerializedName("token") var token: String
)
