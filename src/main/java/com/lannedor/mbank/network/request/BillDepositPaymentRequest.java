/*
 * Carries a bill payment made from a deposit account, holding a tracker id, deposit number, bill
 * id and pay id, as a Gson request body. An empty builder comes from newBuilder(), and a seeded
 * one from the public Builder constructor that wraps an existing BaseRequest.Builder. Either way,
 * build() sends it through the private constructor, which copies the four values. A separate
 * public constructor takes the four values directly and uses the builder only for the base part.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillDepositPaymentRequest extends BaseRequest {
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    @Expose
    @SerializedName("deposit_number")
    private String depositNumber;

    @Expose
    @SerializedName("bill_id")
    private String billId;

    @Expose
    @SerializedName("pay_id")
    private String payId;

    /**
     * Only entry point outside this class to the private no-argument Builder constructor. The
     * returned builder has all four fields null.
     */
    public static BillDepositPaymentRequest.Builder newBuilder() {
        return new BillDepositPaymentRequest.Builder();
    }

    public String getBillId() {
        return this.billId;
    }

    public String getDepositNumber() {
        return this.depositNumber;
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

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Used by build(). super(builder) must come first, and the four fields are then copied as they
     * stand on the builder, nulls included.
     */
    private BillDepositPaymentRequest(BillDepositPaymentRequest.Builder builder) {
        super(builder);
        this.setTrackerId(builder.trackerId);
        this.setDepositNumber(builder.depositNumber);
        this.setBillId(builder.billId);
        this.setPayId(builder.payId);
    }

    /**
     * The explicit arguments fill the four fields. Whatever billId, depositNumber, payId or
     * trackerId the builder holds is ignored here, and the builder only feeds the superclass
     * constructor.
     */
    public BillDepositPaymentRequest(BillDepositPaymentRequest.Builder builder, String trackerId, String depositNumber, String billId, String payId) {
        super(builder);
        this.trackerId = trackerId;
        this.depositNumber = depositNumber;
        this.billId = billId;
        this.payId = payId;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String billId;

        private String depositNumber;

        private String payId;

        private String trackerId;

        public BillDepositPaymentRequest.Builder billId(String billId) {
            this.billId = billId;
            return this;
        }

        public BillDepositPaymentRequest.Builder depositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
            return this;
        }

        public BillDepositPaymentRequest.Builder payId(String payId) {
            this.payId = payId;
            return this;
        }

        public BillDepositPaymentRequest.Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        /**
         * Private, so outside callers get an empty builder only through newBuilder().
         */
        private Builder() {
        }

        @Override
        public BillDepositPaymentRequest build() {
            return new BillDepositPaymentRequest(this);
        }

        /**
         * Wraps an existing base builder. The payment fields still need their chained setters
         * before build().
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }
    }
}
