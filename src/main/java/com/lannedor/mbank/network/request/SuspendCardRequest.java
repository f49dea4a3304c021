/*
 * Asks for a card, identified by pan, to be suspended with a given reason, as a Gson-serialized
 * request body. A Builder from either public constructor collects pan and reason. build hands it
 * to the private constructor, which gives super the base fields and then copies both values.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuspendCardRequest extends BaseRequest {
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("reason")
    @Expose
    private String reason;

    public String getPan() {
        return pan;
    }

    public String getReason() {
        return reason;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private SuspendCardRequest(Builder builder) {
        super(builder);
        setPan(builder.pan);
        setReason(builder.reason);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String pan;
        private String reason;

        /**
         * Starts from an existing base request builder; the no-argument constructor below starts
         * empty instead.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {
        }

        public Builder pan(String pan) {
            this.pan = pan;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        @Override
        public SuspendCardRequest build() {
            return new SuspendCardRequest(this);
        }
    }
}
