/*
 * Gson model for a top-up reply: the balance afterwards, a tracker id and the charge status. All
 * three are boxed or string values that stay null when missing. withTrackerId offers a chained way
 * to set the tracker id on an existing instance.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopUpResponse extends BaseResponse {

    @SerializedName("balance")
    @Expose
    private Long balance;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("charge_status")
    @Expose
    private String chargeStatus;


    /**
     * @return The balance
     */
    public Long getBalance() {
        return balance;
    }

    /**
     * @return The chargeStatus
     */
    public String getChargeStatus() {
        return chargeStatus;
    }

    /**
     * @return The trackerId
     */
    public String getTrackerId() {
        return trackerId;
    }

    /**
     * @param balance The balance
     */
    public void setBalance(Long balance) {
        this.balance = balance;
    }

    /**
     * @param chargeStatus The chargeStatus
     */
    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    /**
     * @param trackerId The trackerId
     */
    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Changes this same instance and returns it, so a call can chain straight on, for example
     * response.withTrackerId(id).getTrackerId(). No copy is made.
     */
    public TopUpResponse withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

}
