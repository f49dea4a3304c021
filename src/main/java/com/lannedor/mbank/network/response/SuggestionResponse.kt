/*
 * Maps plan keys onto differently named nullable properties, so a property can be renamed without
 * touching the JSON, while editing an annotation changes which key is read.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse
import com.google.gson.annotations.SerializedName

class SuggestionResponse : BaseTransactionResponse() {
    @SerializedName("planName")
    var title: String? = null

    @SerializedName("planDescription")
    var description: String? = null

    @SerializedName("buttonValue")
    var buttonText: String? = null

    @SerializedName("webViewUrl")
    var buttonUrl: String? = null

    @SerializedName("planImageId")
    var imageId: String? = null
}
