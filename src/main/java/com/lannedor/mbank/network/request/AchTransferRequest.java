/*
 * Request body for a transfer from a source deposit to an IBAN, written by Gson under the
 * snake_case names in @SerializedName. Values go on the nested Builder. Because the Builder
 * extends BaseRequest.Builder, the common fields come along, and build passes the builder to the
 * private constructor, which copies them across. The request has no setters, so its fields are
 * fixed once built.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseTransferRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AchTransferRequest extends BaseTransferRequest {

    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    /**
     * A primitive long, so a request built without an amount call carries 0.
     */
    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("iban_number")
    private String shebaNumber;

    @Expose
    @SerializedName("owner_name")
    private String ownerName;

    @Expose
    @SerializedName("source_deposit_number")
    private String sourceDepositNumber;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("transfer_description")
    private String transferDescription;

    @Expose
    @SerializedName("factor_number")
    private String factorNumber;

    @SerializedName("reason_code")
    private String reasonCode;

    @SerializedName("reason_title")
    private String reasonTitle;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * super(builder) copies the BaseRequest fields, and the lines that follow copy this class's
     * builder values.
     */
    private AchTransferRequest(Builder builder) {
        super(builder);
        trackerId = builder.trackerId;
        amount = builder.amount;
        shebaNumber = builder.shebaNumber;
        ownerName = builder.ownerName;
        sourceDepositNumber = builder.sourceDepositNumber;
        description = builder.description;
        transferDescription = builder.transferDescription;
        factorNumber = builder.factorNumber;
        reasonCode = builder.reasonCode;
        reasonTitle = builder.reasonTitle;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String trackerId;

        private long amount;

        private String shebaNumber;

        private String ownerName;

        private String sourceDepositNumber;

        private String description;

        private String transferDescription;

        private String factorNumber;

        private String reasonCode;

        private String reasonTitle;

        /**
         * Starting from an existing BaseRequest.Builder reuses the common fields already set
         * there; the no-argument form leaves them at their defaults.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {

        }


        public Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }


        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public Builder shebaNumber(String shebaNumber) {
            this.shebaNumber = shebaNumber;
            return this;
        }

        public Builder ownerName(String ownerName) {
            this.ownerName = ownerName;
            return this;
        }

        public Builder sourceDepositNumber(String sourceDepositNumber) {
            this.sourceDepositNumber = sourceDepositNumber;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder transferDescription(String transferDescription) {
            this.transferDescription = transferDescription;
            return this;
        }

        public Builder factorNumber(String factorNumber) {
            this.factorNumber = factorNumber;
            return this;
        }

        public Builder reasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
            return this;
        }

        public Builder reasonTitle(String reasonTitle) {
            this.reasonTitle = reasonTitle;
            return this;
        }

        /**
         * Each call returns a new request from the builder's current values, so one builder can
         * yield several requests.
         */
        public AchTransferRequest build() {
            return new AchTransferRequest(this);
        }
    }
}
