/*
 * Describes a transfer to an institution from a source deposit, with amount, tracker, payment and
 * payer details that Gson serialises under snake_case keys. Values are usually set on a Builder,
 * and build() passes it to the private constructor, which sets the base fields and then copies
 * each value through its setter. A public constructor also takes every value directly, and in that
 * case the builder supplies only the base fields.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstitutionalTransferRequest extends BaseRequest {

    /**
     * Kept as a primitive long, so an amount that is never set is sent as 0 rather than left out
     * of the body.
     */
    @Expose
    @SerializedName("amount")
    private long amount;

    /**
     * Sent as "tracker_id"; its value is passed through as given and is not checked here.
     */
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("institution_id")
    private String institutionId;

    @Expose
    @SerializedName("payer_name")
    private String payerName;

    @Expose
    @SerializedName("payment_id")
    private String paymentId;

    @Expose
    @SerializedName("source_deposit_number")
    private String sourceDepositNumber;

    /**
     * Starts from the private no-argument Builder, so every base setting begins at its default and
     * must be set on the builder if needed.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public long getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * The builder argument feeds only super(builder). The seven values come straight from the
     * arguments, so any values set on that builder are ignored.
     */
    public InstitutionalTransferRequest(Builder builder, long amount, String trackerId, String description, String institutionId, String payerName, String paymentId, String sourceDepositNumber) {
        super(builder);
        this.amount = amount;
        this.trackerId = trackerId;
        this.description = description;
        this.institutionId = institutionId;
        this.payerName = payerName;
        this.paymentId = paymentId;
        this.sourceDepositNumber = sourceDepositNumber;
    }

    /**
     * super(builder) runs before the copies, so base fields are set first; a builder that never
     * called amount leaves the amount at 0.
     */
    private InstitutionalTransferRequest(Builder builder) {
        super(builder);
        setAmount(builder.amount);
        setTrackerId(builder.trackerId);
        setDescription(builder.description);
        setInstitutionId(builder.institutionId);
        setPayerName(builder.payerName);
        setPaymentId(builder.paymentId);
        setSourceDepositNumber(builder.sourceDepositNumber);
    }

    /**
     * Reference fields stay null until their methods are called, and amount defaults to 0; build()
     * does no checks, so missing values pass into the request unchanged.
     */
    public static final class Builder extends BaseRequest.Builder {
        private long amount;
        private String trackerId;
        private String description;
        private String institutionId;
        private String payerName;
        private String paymentId;
        private String sourceDepositNumber;

        private Builder() {
        }

        /**
         * Copies base settings from an existing BaseRequest.Builder, so shared values can be set
         * once and reused across request types.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder institutionId(String val) {
            institutionId = val;
            return this;
        }

        public Builder payerName(String val) {
            payerName = val;
            return this;
        }

        public Builder paymentId(String val) {
            paymentId = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        @Override
        public InstitutionalTransferRequest build() {
            return new InstitutionalTransferRequest(this);
        }
    }
}
