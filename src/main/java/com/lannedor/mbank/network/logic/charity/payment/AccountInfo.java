/*
 * The deposit a charity payment is paid from, as the charity payment request carries it: its
 * number and the mobile bank user and password that authenticate it.
 */
package com.lannedor.mbank.network.logic.charity.payment;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

    @SerializedName("deposit_number")
    private final String depositNumber;

    @SerializedName("username")
    private final String username;

    @SerializedName("password")
    private final String password;

    public AccountInfo(String depositNumber, String username, String password) {
        this.depositNumber = depositNumber;
        this.username = username;
        this.password = password;
    }
}
