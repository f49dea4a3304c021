/*
 * One row of the kala card statement: amount, date (ms) and description.
 */
package com.lannedor.mbank.network.kalaCard;

import com.google.gson.annotations.SerializedName;

public class BeanClient {

    @SerializedName("amount")
    private Long amount;

    @SerializedName("date")
    private Long date;

    @SerializedName("description")
    private String description;

    public Long getAmount() {
        return amount;
    }

    public Long getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
