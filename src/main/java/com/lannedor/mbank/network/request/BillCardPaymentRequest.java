/*
 * Carries a bill payment made with a card, holding a tracker id, pan, bill id and pay id, as a
 * Gson request body. A builder comes either from newBuilder(), which starts empty, or from the
 * public Builder constructor that wraps an existing BaseRequest.Builder. build() then goes through
 * the private constructor, which copies the four values. A second public constructor takes the
 * four values as arguments and uses its builder only for the base part.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillCardPaymentRequest extends BaseRequest {

    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    @Expose
    @SerializedName("pan")
    private String pan;

    @Expose
    @SerializedName("bill_id")
    private String billId;

    @Expose
    @SerializedName("pay_id")
    private String payId;

    /**
     * This is the only way outside this class to get a builder through the private no-argument
     * Builder constructor.
     */
    public static BillCardPaymentRequest.Builder newBuilder() {
        return new BillCardPaymentRequest.Builder();
    }

    public String getBillId() {
        return this.billId;
    }

    public String getPan() {
        return this.pan;
    }

    public String getPayId() {
        return this.payId;
    }

    public String getTrackerId() {
        return this.trackerId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Used by build(). Each builder field is copied as is, so any field left unset becomes null.
     */
    private BillCardPaymentRequest(BillCardPaymentRequest.Builder builder) {
        super(builder);
        this.setTrackerId(builder.trackerId);
        this.setPan(builder.pan);
        this.setBillId(builder.billId);
        this.setPayId(builder.payId);
    }

    /**
     * The builder's own billId, pan, payId and trackerId are not read here. The explicit arguments
     * fill those fields, and the builder supplies only what the superclass constructor takes.
     */
    public BillCardPaymentRequest(BillCardPaymentRequest.Builder builder, String trackerId, String pan, String billId, String payId) {
        super(builder);
        this.trackerId = trackerId;
        this.pan = pan;
        this.billId = billId;
        this.payId = payId;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String billId;

        private String pan;

        private String payId;

        private String trackerId;

        public BillCardPaymentRequest.Builder billId(String billId) {
            this.billId = billId;
            return this;
        }

        public BillCardPaymentRequest.Builder pan(String pan) {
            this.pan = pan;
            return this;
        }

        public BillCardPaymentRequest.Builder payId(String payId) {
            this.payId = payId;
            return this;
        }

        public BillCardPaymentRequest.Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        /**
         * Private, so an empty builder is reached through newBuilder() rather than by direct
         * construction.
         */
        private Builder() {
        }

        @Override
        public BillCardPaymentRequest build() {
            return new BillCardPaymentRequest(this);
        }

        /**
         * Seeds the base part from an existing builder. The four payment fields start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }
    }
}
