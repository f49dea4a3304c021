/*
 * Holds an optional from/to date range as strings for Gson serialization.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

data class DateFilter (
    @SerializedName("from")
    var from: String? = null,

    @SerializedName("to")
    var to: String? = null

)
