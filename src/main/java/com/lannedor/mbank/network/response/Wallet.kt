/*
 * Describes one wallet, with its owner, optional title, assets, clients and a primary flag, each
 * under a fixed JSON key.
 */
package com.lannedor.mbank.network.response

import com.google.gson.annotations.SerializedName

data class Wallet(
    @SerializedName("id")
    val id: Long,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("title")
    val title: String?,
    @SerializedName("walletAssets")
    val walletAssets: List<WalletAsset>,
    @SerializedName("clients")
    val clients: List<Client>,
    @SerializedName("primary")
    val primary: Boolean
) {
    /**
     * Labels userId as userID and quotes title, so a null title prints as 'null'.
     */
    override fun toString(): String =
        "Wallet(id=$id, userID=$userId, title='$title', walletAssets=$walletAssets, clients=$clients, primary=$primary)"
}
