/*
 * The charity service's answer to a paid donation: its tracking code and the source's balance.
 */
package com.lannedor.mbank.network.logic.charity.payment;

import com.google.gson.annotations.SerializedName;

public class CharityPaymentResponse {

    @SerializedName("tracking_code")
    private String trackingCode;

    @SerializedName("balance")
    private Long balance;

    public String getTrackingCode() {
        return trackingCode;
    }

    public Long getBalance() {
        return balance;
    }
}
