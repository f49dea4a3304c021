/*
 * The card-issue service's answer to an IssueListRequest: the user's issuance requests, each with
 * its id, card, deposit, status code and the texts to show, all optional for Gson.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

data class IssueListResponse(
    @SerializedName("issueList")
    var issueList: List<Issue>? = null
) {
    data class Issue(
        @SerializedName("issuanceId")
        var issuanceId: Int? = null,

        @SerializedName("pan")
        var pan: String? = null,

        @SerializedName("depositNumber")
        var depositNumber: String? = null,

        @SerializedName("status")
        var status: Int? = null,

        @SerializedName("statusMessage")
        var statusMessage: String? = null,

        @SerializedName("message")
        var message: String? = null,

        @SerializedName("actionKey")
        var actionKey: String? = null
    )
}
