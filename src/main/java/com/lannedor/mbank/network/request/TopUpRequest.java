/*
 * Describes a top-up payment: amount, destination phone number, national code, card pan, product
 * id, source deposit, tracker id and a vendor id, each marked with @Expose and an explicit JSON
 * key. A request is made through newBuilder() or Builder(BaseRequest.Builder), then the builder's
 * fluent methods are chained and build() is called. build() passes the builder to BaseRequest's
 * constructor and then copies each field across. The with* methods offer a second chained style
 * that changes an existing request in place instead of producing a new one.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopUpRequest extends BaseRequest {
    /**
     * amount is a primitive long, so a builder that never calls amount() yields 0, and 0 is sent
     * rather than the key being left out.
     */
    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("dest_phone_number")
    private String destPhoneNumber;

    @Expose
    @SerializedName("national_code")
    private String nationalCode;

    @Expose
    @SerializedName("pan")
    private String pan;

    @Expose
    @SerializedName("product_id")
    private String productId;

    @Expose
    @SerializedName("source_deposit")
    private String sourceDeposit;

    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    /**
     * The field is named vendorId in Java but is written under the JSON key service_type, so
     * anything reading the JSON must look for that key.
     */
    @Expose
    @SerializedName("service_type")
    private String vendorId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getAmount() {
        return this.amount;
    }

    public String getDestPhoneNumber() {
        return this.destPhoneNumber;
    }

    public String getNationalCode() {
        return this.nationalCode;
    }

    public String getPan() {
        return this.pan;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getSourceDeposit() {
        return this.sourceDeposit;
    }

    public String getTrackerId() {
        return this.trackerId;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDestPhoneNumber(String destPhoneNumber) {
        this.destPhoneNumber = destPhoneNumber;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Sets the value on this instance and returns the same object. A chain such as
     * withAmount(1000).withPan(p) therefore edits one request rather than copying it.
     */
    public TopUpRequest withAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public TopUpRequest withDestPhoneNumber(String destPhoneNumber) {
        this.destPhoneNumber = destPhoneNumber;
        return this;
    }

    public TopUpRequest withNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
        return this;
    }

    public TopUpRequest withPan(String pan) {
        this.pan = pan;
        return this;
    }

    public TopUpRequest withProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public TopUpRequest withSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
        return this;
    }

    public TopUpRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    public TopUpRequest withVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    /**
     * super(builder) runs first, so BaseRequest takes its values from the same builder before the
     * top-up fields are copied.
     */
    private TopUpRequest(Builder builder) {
        super(builder);

        setProductId(builder.productId);
        setDestPhoneNumber(builder.destPhoneNumber);
        setVendorId(builder.vendorId);
        setAmount(builder.amount);
        setSourceDeposit(builder.sourceDeposit);
        setPan(builder.pan);
        setTrackerId(builder.trackerId);
        setNationalCode(builder.nationalCode);
    }

    public static final class Builder extends BaseRequest.Builder {
        private long amount;
        private String destPhoneNumber;
        private String nationalCode;
        private String pan;
        private String productId;
        private String sourceDeposit;
        private String trackerId;
        private String vendorId;

        /**
         * Private, so outside code gets a builder through newBuilder() or through the public
         * constructor that takes a BaseRequest.Builder.
         */
        private Builder() {
        }

        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public Builder destPhoneNumber(String destPhoneNumber) {
            this.destPhoneNumber = destPhoneNumber;
            return this;
        }

        public Builder nationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
            return this;
        }

        public Builder pan(String pan) {
            this.pan = pan;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder sourceDeposit(String sourceDeposit) {
            this.sourceDeposit = sourceDeposit;
            return this;
        }

        public Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        public Builder vendorId(String vendorId) {
            this.vendorId = vendorId;
            return this;
        }

        @Override
        public TopUpRequest build() {
            return new TopUpRequest(this);
        }

        /**
         * Passes the given base builder to BaseRequest.Builder's constructor. The top-up fields
         * start empty, with amount at 0 and the strings null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }
    }
}
