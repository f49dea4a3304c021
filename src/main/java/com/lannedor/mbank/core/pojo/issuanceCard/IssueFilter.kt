/*
 * Carries the criteria for matching issues in a list request; every field is nullable and defaults
 * to null, so a caller sets only what it needs.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, null fields are left out of the JSON, so unset criteria are not
 * sent.
 */
data class IssueFilter (

    @SerializedName("statusList")
    var statusList: List<Int>? = null,

    @SerializedName("reasonList")
    var reasonList: List<Any>? = null,

    @SerializedName("defectList")
    var defectList: List<Any>? = null,

    @SerializedName("nationalID")
    var nationalID: String? = null,

    @SerializedName("mobileNumber")
    var mobileNumber: String? = null,

    @SerializedName("depositNumber")
    var depositNumber: String? = null,

    @SerializedName("pan")
    var pan: String? = null,

    @SerializedName("cif")
    var cif: String? = null,

    @SerializedName("openIssue")
    var openIssue: Boolean? = null

)
