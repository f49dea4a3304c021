/*
 * Hands the bank the symmetric key of this device, encrypted with the bank's public key, for the
 * mobile number that the public key was asked for.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.SerializedName;

public class KeyExchangeRequest {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("key")
    private String key;

    public KeyExchangeRequest(String mobile, String key) {
        this.mobile = mobile;
        this.key = key;
    }
}
