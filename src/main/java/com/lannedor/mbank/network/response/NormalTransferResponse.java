/*
 * Gson model for a normal transfer reply: the balance after the transfer and the serial number the
 * reply returns.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NormalTransferResponse extends BaseResponse {
    /**
     * A boxed Long that stays null when the reply has no balance key.
     */
    @SerializedName("balance")
    @Expose
    private Long balance;
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;


    public Long getBalance() {
        return balance;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
