/*
 * A tag the transaction server suggests for a transaction, by its id and name.
 */
package com.lannedor.mbank.model.transaction.tag;

import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("id")
    private Long id;

    @SerializedName("name")
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
