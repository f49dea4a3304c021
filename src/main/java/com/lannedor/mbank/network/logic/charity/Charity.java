/*
 * A charity project as the charity service lists it: the amount raised so far and the target.
 */
package com.lannedor.mbank.network.logic.charity;

import com.google.gson.annotations.SerializedName;

public class Charity {

    @SerializedName("current_fund")
    private long currentFund;

    @SerializedName("target_fund")
    private long targetFund;

    public long getCurrentFund() {
        return currentFund;
    }

    public long getTargetFund() {
        return targetFund;
    }
}
