/*
 * Suggested top charges of the remote config: for each operator the amount and the product id
 * bought when the user charges their own number from the dashboard.
 */
package com.lannedor.mbank.model.mBankConfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopChargeConfig {

    @SerializedName("topChargeConfig")
    private List<TopChargeConfigElement> topChargeConfig;

    public List<TopChargeConfigElement> getTopChargeConfig() {
        return topChargeConfig;
    }

    public static class TopChargeConfigElement {

        @SerializedName("operator")
        private String operator;

        @SerializedName("amount")
        private String amount;

        @SerializedName("productID")
        private String productID;

        public String getOperator() {
            return operator;
        }

        public String getAmount() {
            return amount;
        }

        public String getProductID() {
            return productID;
        }
    }
}
