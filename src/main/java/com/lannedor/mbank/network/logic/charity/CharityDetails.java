/*
 * Totals of the charity service: backers, successful projects and the amount funded.
 */
package com.lannedor.mbank.network.logic.charity;

import com.google.gson.annotations.SerializedName;

/**
 * All three totals are boxed types, so a total missing from the reply reads as null rather than
 * zero. Unboxing a null one throws NullPointerException.
 */
public class CharityDetails {

    @SerializedName("total_backer_count")
    private Long totalBackerCount;

    @SerializedName("total_successful_project_count")
    private Integer totalSuccessfulProjectCount;

    @SerializedName("total_funded_amount")
    private Long totalFundedAmount;

    public Long getTotalBackerCount() {
        return totalBackerCount;
    }

    public Integer getTotalSuccessfulProjectCount() {
        return totalSuccessfulProjectCount;
    }

    public Long getTotalFundedAmount() {
        return totalFundedAmount;
    }
}
