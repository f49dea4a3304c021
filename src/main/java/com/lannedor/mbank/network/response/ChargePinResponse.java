/*
 * Holds the pin, serial and balance from a charge pin reply. pin and serial each have a setter and
 * a chaining with-method that returns this same object. balance is a boxed Long, so it stays null
 * when the key is missing.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargePinResponse extends BaseResponse {

    @Expose
    @SerializedName("balance")
    private Long balance;
    @Expose
    @SerializedName("pin")
    private String pin;
    @Expose
    @SerializedName("serial")
    private String serial;


    public Long getBalance() {
        return balance;
    }

    public String getPin() {
        return pin;
    }

    public String getSerial() {
        return serial;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Returns this instance so that pin and serial can be set in one chained expression.
     */
    public ChargePinResponse withPin(String pin) {
        this.pin = pin;
        return this;
    }

    public ChargePinResponse withSerial(String serial) {
        this.serial = serial;
        return this;
    }


    public void setPin(Long balance) {
        this.balance = balance;
    }

    public ChargePinResponse withPin(Long balance) {
        this.balance = balance;
        return this;
    }


}
