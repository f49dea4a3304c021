/*
 * A useful link shown on the dashboard: its title and the address it opens.
 */
package com.lannedor.mbank.core.pojo.usefulLink

import com.google.gson.annotations.SerializedName

data class UsefulLinkResponse(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("url")
    var url: String? = null
)
