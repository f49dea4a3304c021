/*
 * Reply shapes of the Asr24 (Bamboo) services: every reply carries its data, a status byte
 * (BambooStatus) and a message with a code, a plain text and a text to show the user.
 */
package com.lannedor.mbank.network.bamboo.model

import com.google.gson.annotations.SerializedName

class BambooApiModels {

    data class BambooBaseResponse<T>(
        @SerializedName("data") val data: T?,
        @SerializedName("status") val status: Byte?,
        @SerializedName("message") val message: BambooMessage?
    )

    data class BambooMessage(
        @SerializedName("code") val code: String?,
        @SerializedName("message") val message: String?,
        @SerializedName("displayMessage") val displayMessage: String?
    )
}
