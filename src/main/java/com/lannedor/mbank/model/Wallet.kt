/*
 * A wallet as sent to and received from the Flutter side: ids, title, and its assets and clients
 * as the JSON text the wallet table stores.
 */
package com.lannedor.mbank.model

import com.google.gson.annotations.SerializedName

data class Wallet(
    @SerializedName("id")
    val id: Long,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("walletAssets")
    val walletAssets: String,
    @SerializedName("clients")
    val clients: String,
    @SerializedName("primary")
    val primary: Boolean
)
