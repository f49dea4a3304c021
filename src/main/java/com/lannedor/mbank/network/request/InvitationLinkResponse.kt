/*
 * Response model whose only own field is the url read from JSON.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse
import com.google.gson.annotations.SerializedName

class InvitationLinkResponse(@SerializedName("url") val url: String?) : BaseTransactionResponse()
