/*
 * Describes a charge with a long amount, a pan, and product, vendor, source deposit and tracker
 * ids, serialized by Gson under snake_case keys. An instance comes from the public constructor
 * taking a Builder, which first passes the builder to BaseRequest and then copies all six fields.
 * It can be adjusted afterward through the with* methods, which each set one field and return the
 * same object so calls can be chained. Setters and with* methods write the same fields, so the
 * last call wins.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargePinRequest extends BaseRequest {

    /**
     * A primitive long defaults to 0, so an unset amount is still sent as 0 rather than omitted,
     * while the String fields are left out when null under Gson's default settings.
     */
    @Expose
    @SerializedName("amount")
    private long amount;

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

    @Expose
    @SerializedName("vendor_id")
    private String vendorId;

    /**
     * Public, unlike the sibling requests, so code holding a Builder can call it directly instead
     * of build(); both routes run the same copying.
     */
    public ChargePinRequest(ChargePinRequest.Builder builder) {
        super(builder);

        setAmount(builder.amount);
        setPan(builder.pan);
        setProductId(builder.productId);
        setSourceDeposit(builder.sourceDeposit);
        setTrackerId(builder.trackerId);
        setVendorId(builder.vendorId);
    }

    public long getAmount() {
        return amount;
    }

    public String getPan() {
        return pan;
    }

    public String getProductId() {
        return productId;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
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
     * Takes an Integer and widens it into the long field, e.g. withAmount(5000) stores 5000L.
     * Amounts beyond the int range need setAmount or the Builder, which take a long.
     */
    public ChargePinRequest withAmount(Integer amount) {
        this.amount = amount;
        return this;
    }

    public ChargePinRequest withPan(String pan) {
        this.pan = pan;
        return this;
    }

    public ChargePinRequest withProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public ChargePinRequest withSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
        return this;
    }

    public ChargePinRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    public ChargePinRequest withVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public static final class Builder extends BaseRequest.Builder {

        private long amount;
        private String pan;
        private String productId;
        private String sourceDeposit;
        private String trackerId;
        private String vendorId;

        public Builder() { }

        public Builder amount(long amount) {
            this.amount = amount;
            return this; }

        public Builder pan(String pan) {
            this.pan = pan;
            return this; }

        public Builder productId(String productId) {
            this.productId = productId;
            return this; }

        public Builder sourceDeposit(String sourceDeposit) {
            this.sourceDeposit = sourceDeposit;
            return this; }

        public Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this; }

        public Builder vendorId(String vendorId) {
            this.vendorId = vendorId;
            return this; }

        /**
         * Carries over BaseRequest's settings from another builder; the six charge fields start at
         * 0 or null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        public ChargePinRequest build() {
            return new ChargePinRequest(this); }

    }

}
