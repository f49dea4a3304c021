/*
 * Gson model for an RTGS transfer reply: the resulting balance and a numeric id.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RtgsTransferResponse extends BaseResponse {
    @Expose
    @SerializedName("balance")
    private Long balance;
    /**
     * A boxed Long that stays null when the reply has no id key.
     */
    @Expose
    @SerializedName("id")
    private Long id;

    public Long getBalance() {
        return this.balance;
    }

    public Long getId() {
        return this.id;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
