/*
 * Request body carrying an activation code, device, mobile number and national code, written by
 * Gson under the names in @SerializedName. The nested Builder gathers the values, and the private
 * constructor copies them in through the public setters. Those setters also let callers change
 * fields after build.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivateRequest extends BaseRequest {


    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("device")
    private String device;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("national_code")
    private String nationalCode;


    public String getCode() {
        return this.code;
    }

    public String getDevice() {
        return this.device;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNationalCode() {
        return this.nationalCode;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }


    /**
     * super(builder) runs first and carries over the BaseRequest fields; any builder value that
     * was never set arrives here as null.
     */
    private ActivateRequest(Builder builder) {
        super(builder);
        setMobile(builder.mobile);
        setDevice(builder.device);
        setCode(builder.code);
        setNationalCode(builder.nationalCode);
    }


    public static final class Builder extends BaseRequest.Builder {

        private String code;

        private String device;

        private String mobile;

        private String nationalCode;

        /**
         * Copies the common BaseRequest values from an existing builder; the no-argument form
         * starts empty.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {

        }


        public Builder code(String code) {
            this.code = code;
            return this;
        }


        public Builder device(String device) {
            this.device = device;
            return this;
        }


        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }


        public Builder nationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
            return this;
        }


        /**
         * Nothing is checked, so a request with all four fields null is still built.
         */
        public ActivateRequest build() {
            return new ActivateRequest(this);
        }
    }
}
