/*
 * Balance of the kala card (amount as text) and its currency.
 */
package com.lannedor.mbank.network.kalaCard;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class KalaCardBalanceResponse extends BaseResponse {

    @SerializedName("amount")
    private String amount;

    @SerializedName("currency")
    private String currency;

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
