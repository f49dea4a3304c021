/*
 * Asks the micro-service for the kala card balance of a national code, with the user's eauth.
 */
package com.lannedor.mbank.network.kalaCard;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Adds only the national code. Every other request value, eauth included, comes from the
 * BaseRequest builder it is built from.
 */
public class KalaCardBalanceRequest extends BaseRequest {

    @SerializedName("national_code")
    private String nationalCode;

    /**
     * Private, so a request can be made only through Builder.build, which passes itself in.
     */
    private KalaCardBalanceRequest(Builder builder) {
        super(builder);
        nationalCode = builder.nationalCode;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String nationalCode;

        /**
         * There is no no-argument constructor, so an existing BaseRequest.Builder must be made
         * first and handed to the parent builder.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder nationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
            return this;
        }

        @Override
        public KalaCardBalanceRequest build() {
            // No check is made, so a national code that was never set goes out as null.
            return new KalaCardBalanceRequest(this);
        }
    }
}
