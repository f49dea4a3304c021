/*
 * Asks for the institutes that take institutional transfers; it carries only eauth.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public class InstituteListRequest extends BaseRequest {

    private InstituteListRequest(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends BaseRequest.Builder {

        private Builder() {
        }

        @Override
        public InstituteListRequest build() {
            return new InstituteListRequest(this);
        }
    }
}
