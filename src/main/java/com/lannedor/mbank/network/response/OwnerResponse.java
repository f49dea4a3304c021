/*
 * The owner's name of a deposit, card or IBAN.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class OwnerResponse extends BaseResponse {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
