/*
 * Charge and internet package products of an operator, with price, final price and, for
 * packages, the traffic and whether the product is suggested.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills products from the products key; each Product maps id, name, both prices and vendor,
 * and extraData becomes an InternetPkgExtraData holding traffic and the suggested flag. The public
 * no-argument constructor and setProducts let code also build or replace the list without any
 * JSON.
 */
public class ChargeProductResponse extends BaseResponse {

    @SerializedName("products")
    private List<Product> products;

    public ChargeProductResponse() {
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public static class Product {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        /**
         * price is an Integer while finalPrice is a Long, so arithmetic between them widens price
         * to long; either one is null when its key is missing.
         */
        @SerializedName("price")
        private Integer price;

        @SerializedName("finalPrice")
        private Long finalPrice;

        @SerializedName("vendorId")
        private String vendorId;

        /**
         * extraData stays null when a product's JSON has no extraData object, so check it before
         * reading traffic or isSuggested.
         */
        @SerializedName("extraData")
        private InternetPkgExtraData extraData;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getPrice() {
            return price;
        }

        public Long getFinalPrice() {
            return finalPrice;
        }

        public String getVendorId() {
            return vendorId;
        }

        public InternetPkgExtraData getExtraData() {
            return extraData;
        }
    }

    public static class InternetPkgExtraData {

        @SerializedName("traffic")
        private String traffic;

        /**
         * isSuggested is kept as text, not a Boolean; Boolean.parseBoolean on it gives true only
         * for "true" in any letter case and false for anything else, null included.
         */
        @SerializedName("isSuggested")
        private String isSuggested;

        public String getTraffic() {
            return traffic;
        }

        public String getIsSuggested() {
            return isSuggested;
        }
    }
}
