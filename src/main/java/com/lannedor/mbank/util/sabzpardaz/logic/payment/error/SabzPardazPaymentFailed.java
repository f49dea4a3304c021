/*
 * Error body of a failed bill payment: the action code the app acts on.
 */
package com.lannedor.mbank.util.sabzpardaz.logic.payment.error;

import com.google.gson.annotations.SerializedName;

public class SabzPardazPaymentFailed {

    @SerializedName("actionCode")
    private Integer actionCode;

    public Integer getActionCode() {
        return actionCode;
    }
}
