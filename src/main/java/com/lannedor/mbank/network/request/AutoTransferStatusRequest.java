/*
 * Carries a serial and a length for a status query as a Gson request body. Its Builder can only be
 * made from an existing BaseRequest.Builder, because that is its sole constructor.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoTransferStatusRequest extends BaseRequest {

    /**
     * length is not set by the constructor or the builder. It stays null after build() unless
     * setLength is called, and under Gson's default settings a null value is left out of the JSON.
     */
    @Expose
    @SerializedName("length")
    private Integer length;
    @Expose
    @SerializedName("serial")
    private String serial;

    public String getSerial() {
        return serial;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Reached only through build(). It copies serial after the superclass has taken the base part.
     */
    private AutoTransferStatusRequest(Builder builder) {
        super(builder);
        setSerial(builder.serial);
     }

    public static final class Builder extends BaseRequest.Builder {
        private String serial;

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }



        public Builder serial(String val) {
            serial = val;
            return this;
        }

        @Override
        public AutoTransferStatusRequest build() {
            return new AutoTransferStatusRequest(this);
        }
    }
}
