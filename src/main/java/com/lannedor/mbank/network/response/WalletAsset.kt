/*
 * Describes one asset held in a wallet, linked by walletId and assetId, with its symbols, group,
 * balances, optional title and address, and active flag, each under a same-named JSON key.
 */
package com.lannedor.mbank.network.response

import com.google.gson.annotations.SerializedName

/**
 * balance is a Double but blockedBalance a Long; title is typed Any?, so any JSON value fits.
 */
data class WalletAsset(
    @SerializedName("id")
    val id: Long,
    @SerializedName("assetId")
    val assetId: Long,
    @SerializedName("assetSymbol")
    val assetSymbol: String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("groupSymbol")
    val groupSymbol: String,
    @SerializedName("walletId")
    val walletId: Long,
    @SerializedName("balance")
    val balance: Double,
    @SerializedName("blockedBalance")
    val blockedBalance: Long,
    @SerializedName("title")
    val title: Any? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("active")
    val active: Boolean
) {

    /**
     * Prints every field unquoted, so a null title or address shows as plain null.
     */
    override fun toString(): String =
        "WalletAsset(id=$id, assetId=$assetId, assetSymbol=$assetSymbol, groupName=$groupName, groupSymbol=$groupSymbol, walletId=$walletId, balance=$balance, blockedBalance=$blockedBalance, title=$title, address=$address, active=$active)"
}
