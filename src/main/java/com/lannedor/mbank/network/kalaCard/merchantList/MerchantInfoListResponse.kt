/*
 * One page of merchants that take the kala card.
 */
package com.lannedor.mbank.network.kalaCard.merchantList

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class MerchantInfoListResponse : BaseResponse() {

    @SerializedName("merchantInfo")
    var merchantInfo: ArrayList<MerchantInfo>? = null
}
