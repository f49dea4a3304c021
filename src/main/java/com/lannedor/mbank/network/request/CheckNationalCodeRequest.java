/*
 * Asks whether a national code and the mobile number belong together and whether the person has
 * an account at the bank.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.SerializedName;

public class CheckNationalCodeRequest {

    @SerializedName("nationalCode")
    private String nationalCode;

    @SerializedName("mobile")
    private String mobile;

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
