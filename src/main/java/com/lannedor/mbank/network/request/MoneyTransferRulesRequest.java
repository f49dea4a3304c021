/*
 * Builds a request with no fields of its own, so its body is only whatever BaseRequest holds from
 * the builder it is built with.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public class MoneyTransferRulesRequest extends BaseRequest {

    private MoneyTransferRulesRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseRequest.Builder {

        public Builder() {
        }

        /**
         * Takes base settings from an existing BaseRequest.Builder, because the base fields are
         * the only content this request carries.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public MoneyTransferRulesRequest build() {
            return new MoneyTransferRulesRequest(this);
        }
    }
}
