/*
 * Wraps a single serial in a Gson request body. The nested Builder must be created from an
 * existing BaseRequest.Builder, and its build() calls the constructor, which copies the serial
 * after the superclass takes the base part.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelAutoAchTransferRequest extends BaseRequest {
    @Expose
    @SerializedName("serial")
    private String serial;

    /**
     * Public, so it can also be called with a builder directly instead of through build(). The
     * serial is null if the builder never set it.
     */
    public CancelAutoAchTransferRequest(CancelAutoAchTransferRequest.Builder builder) {
        super(builder);
        setSerial(builder.serial);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String serial;


        /**
         * This is the builder's only constructor, so every builder starts from an existing base
         * builder.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public CancelAutoAchTransferRequest.Builder serial(String serial) {
            this.serial = serial;
            return this;
        }

        @Override
        public CancelAutoAchTransferRequest build() {
            return new CancelAutoAchTransferRequest(this);
        }
    }
}
