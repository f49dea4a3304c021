/*
 * Result of the open-deposit payment check: its payment status ("SUCCESS" when paid).
 */
package com.lannedor.mbank.network.openDeposit.checkPayment;

import com.google.gson.annotations.SerializedName;

public class CheckPaymentResponse {

    @SerializedName("payment_status")
    private String payment_status;

    public String getPayment_status() {
        return payment_status;
    }
}
