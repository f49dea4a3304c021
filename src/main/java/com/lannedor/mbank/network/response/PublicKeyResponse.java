/*
 * The bank's public key (Base64 of the X.509 form) that KeyExchanger encrypts the symmetric key
 * with.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class PublicKeyResponse extends BaseResponse {

    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
