/*
 * Request body that carries only the BaseRequest fields; its Builder either copies an existing
 * base builder or starts empty, and build wraps it.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public class AccountListRequest extends BaseRequest {

    public AccountListRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseRequest.Builder {

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {

        }

        public AccountListRequest build() {
            return new AccountListRequest(this);
        }
    }
}
