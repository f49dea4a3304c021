/*
 * Holds a card transfer result: available and ledger balances plus a switch reference string, each
 * mapped by Gson from its JSON key.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardTransferResponse extends BaseResponse {

    @SerializedName("available_balance")
    @Expose
    private Long availableBalance;
    @SerializedName("ledger_balance")
    @Expose
    private Long ledgerBalance;
    @SerializedName("switch_response_rrn")
    @Expose
    private String switchResponseRpn;

    public Long getAvailableBalance() {
        return availableBalance;
    }

    public Long getLedgerBalance() {
        return ledgerBalance;
    }

    public String getSwitchResponseRpn() {
        return switchResponseRpn;
    }

    public void setAvailableBalance(Long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setLedgerBalance(Long ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public void setSwitchResponseRpn(String switchResponseRpn) {
        this.switchResponseRpn = switchResponseRpn;
    }

}
