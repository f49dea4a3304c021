/*
 * Optional city and province codes for filtering issues, serialized by Gson.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

data class LocationFilter (


    @SerializedName("cityCode")
    var cityCode: String? = null,

    @SerializedName("provinceCode")
    var provinceCode: String? = null

)
