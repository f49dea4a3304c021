/*
 * A transaction category as the transaction server lists it: its id, name and the id of its image.
 */
package com.lannedor.mbank.model.transaction.category;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    private Long id;

    @SerializedName("name")
    private String name;

    @SerializedName("imageId")
    private String imageId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageId() {
        return imageId;
    }
}
