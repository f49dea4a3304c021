/*
 * One row of the charge and internet product list: the product and the row kind (3 amazing
 * charge, 4 regular, 2 internet package), with a header name for header rows.
 */
package com.lannedor.mbank.common;

import com.lannedor.mbank.network.response.ChargeProductResponse;

public class AllInternetProduct {

    private ChargeProductResponse.Product product;
    private int type;
    private String typeName;

    public AllInternetProduct() {
    }

    public ChargeProductResponse.Product getProduct() {
        return product;
    }

    public void setProduct(ChargeProductResponse.Product product) {
        this.product = product;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
