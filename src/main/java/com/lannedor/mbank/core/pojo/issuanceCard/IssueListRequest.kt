/*
 * Bundles the issue, date, location and paging parts into one request body for Gson; each part is
 * optional and null by default.
 */
package com.lannedor.mbank.core.pojo.issuanceCard

import com.google.gson.annotations.SerializedName

data class IssueListRequest(
    @SerializedName("issueFilter")
    var issueFilter: IssueFilter? = null,
    @SerializedName("offset")
    var dateFilter: DateFilter? = null,
    @SerializedName("locationFilter")
    var locationFilter: LocationFilter? = null,
    @SerializedName("paginate")
    var paginate: Paginate? = null
)
