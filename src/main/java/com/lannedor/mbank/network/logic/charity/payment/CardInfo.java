/*
 * The card a charity payment is paid from, as the charity payment request carries it: its number
 * and what authenticates it (PIN or one-time password, CVV2, expiry).
 */
package com.lannedor.mbank.network.logic.charity.payment;

import com.google.gson.annotations.SerializedName;

public class CardInfo {

    @SerializedName("pan")
    private final String pan;

    @SerializedName("pin")
    private final String pin;

    @SerializedName("cvv2")
    private final String cvv2;

    @SerializedName("exp_date")
    private final String expireDate;

    public CardInfo(String pan, String pin, String cvv2, String expireDate) {
        this.pan = pan;
        this.pin = pin;
        this.cvv2 = cvv2;
        this.expireDate = expireDate;
    }
}
