/*
 * Gson model; salt is typed Any?, so any JSON value, or none, fits.
 */
package com.lannedor.mbank.network.response

import com.google.gson.annotations.SerializedName

data class Client(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("salt")
    val salt: Any? = null
)
