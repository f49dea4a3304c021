/*
 * Asks the bank for its public key for this mobile number; sent in clear before any key exists.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.SerializedName;

public class PublicKeyRequest {

    @SerializedName("mobile")
    private String mobile;

    private PublicKeyRequest(Builder builder) {
        mobile = builder.mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public static class Builder {
        private String mobile;

        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public PublicKeyRequest build() {
            return new PublicKeyRequest(this);
        }
    }
}
