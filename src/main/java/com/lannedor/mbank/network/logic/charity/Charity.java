/*
 * A charity project as the charity service lists it: its id and title, the amount raised so far,
 * the target and the days left to give.
 */
package com.lannedor.mbank.network.logic.charity;

import com.google.gson.annotations.SerializedName;

public class Charity {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("remaining_days")
    private int remainingDays;

    @SerializedName("current_fund")
    private long currentFund;

    @SerializedName("target_fund")
    private long targetFund;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public long getCurrentFund() {
        return currentFund;
    }

    public long getTargetFund() {
        return targetFund;
    }
}
