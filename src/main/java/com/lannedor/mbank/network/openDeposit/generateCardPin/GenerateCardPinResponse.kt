/*
 * First PIN and cvv2 generated for the card of an opened deposit or an issued card.
 */
package com.lannedor.mbank.network.openDeposit.generateCardPin

import com.google.gson.annotations.SerializedName

class GenerateCardPinResponse {

    @SerializedName("pin")
    var pin: String? = null

    @SerializedName("cvv2")
    var cvv2: String? = null
}
