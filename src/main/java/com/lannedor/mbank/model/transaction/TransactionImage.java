/*
 * An image attached to a transaction on the server: its id, address and creation time. Stored as
 * a Gson array inside the transaction history row.
 */
package com.lannedor.mbank.model.transaction;

import com.google.gson.annotations.SerializedName;

public class TransactionImage {

    @SerializedName("id")
    private Long id;

    @SerializedName("url")
    private String url;

    @SerializedName("createdDate")
    private Long createdDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }
}
