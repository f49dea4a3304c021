/*
 * Names a sort property and direction as free strings, both null when unset.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

data class Sort (


    @SerializedName("property")
    var property: String? = null,

    @SerializedName("direction")
    var direction: String? = null

)
