/*
 * Maps a deposit balance reply: balance, blocked amount and currency, with both amounts as boxed
 * Long so that missing keys come through as null.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositBalanceResponse extends BaseResponse {

    @Expose
    @SerializedName("balance")
    private Long balance;

    @SerializedName("blocked_amount")
    private Long blockedAmount;

    @SerializedName("currency")
    private String currency;

    public Long getBalance() {
        return balance;
    }

    public Long getBlockedAmount() {
        return blockedAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setBlockedAmount(Long blockedAmount) {
        this.blockedAmount = blockedAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
