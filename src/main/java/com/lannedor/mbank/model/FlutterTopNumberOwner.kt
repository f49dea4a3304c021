/*
 * A phone number with the name of its owner, as the Flutter side sends the numbers removed from
 * the top charge list.
 */
package com.lannedor.mbank.model

import com.google.gson.annotations.SerializedName

data class FlutterTopNumberOwner(
    @SerializedName("number")
    val number: String?,
    @SerializedName("owner")
    val owner: String?
)
