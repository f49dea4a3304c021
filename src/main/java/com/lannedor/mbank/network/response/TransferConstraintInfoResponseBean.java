/*
 * Limits of one transfer type: from which amount a transfer needs a ticket, to the user's own
 * accounts and to others'.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransferConstraintInfoResponseBean implements Serializable {

    @SerializedName("minTicketAmount")
    private Long minTicketAmount;

    @SerializedName("minTicketToOthersAmount")
    private Long minTicketToOthersAmount;

    public Long getMinTicketAmount() {
        return minTicketAmount;
    }

    public Long getMinTicketToOthersAmount() {
        return minTicketToOthersAmount;
    }
}
