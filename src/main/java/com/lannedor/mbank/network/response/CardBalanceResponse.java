/*
 * Holds a card's available and ledger balances exactly as the server returns them. Both are boxed
 * Longs that are null when absent, so callers must check before unboxing.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardBalanceResponse extends BaseResponse {

    @SerializedName("available_balance")
    @Expose
    private Long availableBalance;
    @SerializedName("ledger_balance")
    @Expose
    private Long ledgerBalance;

    public Long getAvailableBalance() {
        return availableBalance;
    }

    public Long getLedgerBalance() {
        return ledgerBalance;
    }

    public void setAvailableBalance(Long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setLedgerBalance(Long ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }
}
