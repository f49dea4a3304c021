/*
 * Asks for the status of an earlier request, identified by requestId, as a Gson-serialized body.
 * Callers get a Builder from newBuilder or from the constructor that takes a base builder, then
 * set requestId and call build.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestStatusRequest extends BaseRequest {
    @SerializedName("request_id")
    @Expose
    private String requestId;

    public static RequestStatusRequest.Builder newBuilder()
    {
        return new RequestStatusRequest.Builder();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Super takes the base fields first; requestId stays null if the builder never set it.
     */
    private RequestStatusRequest(RequestStatusRequest.Builder builder) {
        super(builder);
        setRequestId(builder.requestId);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String requestId;

        public RequestStatusRequest.Builder requestId(String requestId)
        {
            this.requestId = requestId;
            return this;
        }
        private Builder() {
        }

        @Override
        public RequestStatusRequest build() {
            return new RequestStatusRequest(this);
        }

        /**
         * Starts from an existing base request builder instead of the private empty constructor.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }
    }
}
