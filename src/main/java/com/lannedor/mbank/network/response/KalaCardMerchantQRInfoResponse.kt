/*
 * Holds merchant details from a Kala card QR lookup; Gson fills each field from its annotated JSON
 * key and keeps the default where a key is absent.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class KalaCardMerchantQRInfoResponse : BaseResponse() {

    @SerializedName("merchant_id")
    var merchantId: String? = null

    @SerializedName("merchant_system")
    var merchantSystem: String? = null

    /**
     * Defaults to false when the key is missing, while payableAmount stays null.
     */
    @SerializedName("fixed_amount")
    var fixedAmount: Boolean = false

    @SerializedName("payable_amount")
    var payableAmount: Long? = null

    @SerializedName("store_name")
    var storeName: String? = null

    @SerializedName("merchant_avatar_url")
    var merchantAvatarUrl: String? = null

    @SerializedName("store_image_key")
    var storeImageKey: String? = null
}
