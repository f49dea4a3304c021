/*
 * Page number, page length and an optional Sort for paging a list, all null by default.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

data class Paginate (


    @SerializedName("page")
    var page: Long? = null,

    @SerializedName("length")
    var length: Long? = null,

    @SerializedName("sort")
    var sort: Sort? = null

)
