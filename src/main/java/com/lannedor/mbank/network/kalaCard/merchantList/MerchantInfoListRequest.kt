/*
 * One page of the merchants that take the kala card, filtered by business type, instalment count,
 * province and a pattern matched against name, address and phone.
 */
package com.lannedor.mbank.network.kalaCard.merchantList

import com.google.gson.annotations.SerializedName

class MerchantInfoListRequest {

    @SerializedName("businessType")
    var businessType: String? = null

    @SerializedName("installmentCount")
    var installmentCount: String? = null

    @SerializedName("limit")
    var limit: Int = 0

    @SerializedName("offset")
    var offset: Int = 0

    @SerializedName("nameAddressPhonePattern")
    var nameAddressPhonePattern: String? = null

    @SerializedName("provinceName")
    var provinceName: String? = null
}
