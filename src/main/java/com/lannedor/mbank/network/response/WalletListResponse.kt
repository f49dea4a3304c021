/*
 * Carries the list of wallets under the wallets key, on the shared response base.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

data class WalletListResponse(
    @SerializedName("wallets")
    val wallets: List<Wallet>
) : BaseResponse()
