/*
 * Asks the charge server for the products of one operator (vendor), product type and category
 * (top-up, amazing charge, internet packages).
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.SerializedName;

public class ChargeProductRequest {

    @SerializedName("productTypeId")
    private String productTypeId;

    @SerializedName("vendorId")
    private String vendorId;

    @SerializedName("categoryId")
    private String categoryId;

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
