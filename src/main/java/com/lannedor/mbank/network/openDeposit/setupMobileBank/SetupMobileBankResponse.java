/*
 * Reply of the mobile-bank setup of an opened deposit: the username the bank gave the user.
 */
package com.lannedor.mbank.network.openDeposit.setupMobileBank;

import com.google.gson.annotations.SerializedName;

public class SetupMobileBankResponse {

    @SerializedName("username")
    private String username;

    public String getUsername() {
        return username;
    }
}
