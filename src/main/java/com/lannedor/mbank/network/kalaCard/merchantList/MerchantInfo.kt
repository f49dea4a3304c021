/*
 * A merchant that takes the kala card: name, business type, city, address, phone, instalment plan
 * and terminal id.
 */
package com.lannedor.mbank.network.kalaCard.merchantList

import com.google.gson.annotations.SerializedName

class MerchantInfo {

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("businessType")
    var businessType: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("plan")
    var plan: String? = null

    @SerializedName("terminalId")
    var terminalId: String? = null
}
