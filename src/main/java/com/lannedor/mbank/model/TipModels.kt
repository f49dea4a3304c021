/*
 * A "did you know" tip as the server sends it: its id, title and text. Newer tips than the last
 * stored id are fetched at start and stored as tips of the day.
 */
package com.lannedor.mbank.model

import com.google.gson.annotations.SerializedName

data class TipModels(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?
)
