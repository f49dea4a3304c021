/*
 * Wraps a single serial in a Gson request body. The nested Builder can start empty or from an
 * existing BaseRequest.Builder, and its build() goes through the private constructor, which copies
 * the serial.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelAutoTransferRequest extends BaseRequest {

    @Expose
    @SerializedName("serial")
    private String serial;

    public String getSerial() {
        return serial;
    }



    public void setSerial(String serial) {
        this.serial = serial;
    }



    /**
     * Called only by build(). The serial is copied after the superclass has taken the base part,
     * and stays null if it was never set.
     */
    private CancelAutoTransferRequest(Builder builder) {
        super(builder);
        setSerial(builder.serial);
     }

    public static final class Builder extends BaseRequest.Builder {
        private String serial;

        /**
         * An empty builder gets its base part from the superclass's no-argument constructor, and
         * its serial starts null.
         */
        public Builder() {
        }



        public Builder serial(String val) {
            serial = val;
            return this;
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public CancelAutoTransferRequest build() {
            return new CancelAutoTransferRequest(this);
        }
    }
}
