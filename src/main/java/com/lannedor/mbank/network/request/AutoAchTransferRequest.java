/*
 * Request body for a transfer spread over terms. It carries a tracker, an amount, a source
 * deposit, a destination deposit or IBAN, a start date, a term length and type, a transaction
 * count and a confirmation expiry. Values go into the nested Builder. build hands it to the
 * private constructor, which sets each field through the setters after super(builder) has taken
 * the BaseRequest fields. Public setters remain, so a request can still be changed before it is
 * sent, and Gson writes each field under its @SerializedName name.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoAchTransferRequest extends BaseRequest {

    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    @Expose
    @SerializedName("additional_document_desc")
    private String additionalDocumentDesc;

    /**
     * A primitive long, so an unset start date is sent as 0 rather than left out.
     */
    @Expose
    @SerializedName("start_date")
    private long startDate;

    /**
     * These Integer fields stay null when unset, and Gson skips nulls by default, so they can be
     * absent from the body while the long fields are always present.
     */
    @Expose
    @SerializedName("confirm_expire_date")
    private Integer confirmExpireDate;

    @Expose
    @SerializedName("term_length")
    private Integer termLength;

    @Expose
    @SerializedName("term_type")
    private String termType;

    @Expose
    @SerializedName("transaction_count")
    private Integer transactionCount;

    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("destination_deposit")
    private String destinationDeposit;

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
    @SerializedName("iban_number")
    private String ibanNumber;

    @Expose
    @SerializedName("owner_name")
    private String ownerName;

    @SerializedName("reason_code")
    private String reasonCode;

    @SerializedName("reason_title")
    private String reasonTitle;

    /**
     * Private, unlike the other setters, so the reason code and title can only come from the
     * builder.
     */
    private void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    private void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    /**
     * The getters return stored values as they are; Integer ones may be null, so unboxing them
     * needs a null check first.
     */
    public String getAdditionalDocumentDesc() {
        return additionalDocumentDesc;
    }

    public long getAmount() {
        return amount;
    }

    public Integer getConfirmExpireDate() {
        return confirmExpireDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationDeposit() {
        return destinationDeposit;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonTitle() {
        return reasonTitle;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public long getStartDate() {
        return startDate;
    }

    public Integer getTermLength() {
        return termLength;
    }

    public String getTermType() {
        return termType;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public Integer getTransactionCount() {
        return transactionCount;
    }

    public String getTransferDescription() {
        return transferDescription;
    }

    /**
     * The setters overwrite a field after build and do no checking.
     */
    public void setAdditionalDocumentDesc(String additionalDocumentDesc) {
        this.additionalDocumentDesc = additionalDocumentDesc;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setConfirmExpireDate(Integer confirmExpireDate) {
        this.confirmExpireDate = confirmExpireDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTermLength(Integer termLength) {
        this.termLength = termLength;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public void setTransactionCount(Integer transactionCount) {
        this.transactionCount = transactionCount;
    }

    public void setTransferDescription(String transferDescription) {
        this.transferDescription = transferDescription;
    }

    /**
     * super(builder) runs first so the BaseRequest fields are in place; then every builder value,
     * nulls included, is copied through the setters.
     */
    private AutoAchTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAdditionalDocumentDesc(builder.additionalDocumentDesc);
        setAmount(builder.amount);
        setDestinationDeposit(builder.destinationDeposit);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setDescription(builder.description);
        setTransferDescription(builder.transferDescription);
        setIbanNumber(builder.ibanNumber);
        setOwnerName(builder.ownerName);
        setStartDate(builder.startDate);
        setConfirmExpireDate(builder.confirmExpireDate);
        setTermLength(builder.termLength);
        setTermType(builder.termType);
        setTransactionCount(builder.transactionCount);
        setReasonCode(builder.reasonCode);
        setReasonTitle(builder.reasonTitle);
    }

    /**
     * Mirrors the request's fields: object values are null, and amount and startDate are 0, until
     * a builder method sets them.
     */
    public static final class Builder extends BaseRequest.Builder {

        private String trackerId;

        private String additionalDocumentDesc;

        private long startDate;

        private Integer confirmExpireDate;

        private Integer termLength;

        private String termType;

        private Integer transactionCount;

        private long amount;

        private String destinationDeposit;

        private String sourceDepositNumber;

        private String description;

        private String transferDescription;

        private String ibanNumber;

        private String ownerName;

        private String reasonCode;

        private String reasonTitle;

        /**
         * Takes the BaseRequest values from an existing builder, so the common fields need not be
         * set again.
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


        public Builder additionalDocumentDesc(String additionalDocumentDesc) {
            this.additionalDocumentDesc = additionalDocumentDesc;
            return this;
        }


        public Builder startDate(long startDate) {
            this.startDate = startDate;
            return this;
        }


        /**
         * Passing null clears a value set earlier, since the field is a wrapper type.
         */
        public Builder confirmExpireDate(Integer confirmExpireDate) {
            this.confirmExpireDate = confirmExpireDate;
            return this;
        }

        /**
         * termLength, termType and transactionCount are passed through as given; nothing here ties
         * them together.
         */
        public Builder termLength(Integer termLength) {
            this.termLength = termLength;
            return this;
        }


        public Builder termType(String termType) {
            this.termType = termType;
            return this;
        }


        public Builder transactionCount(Integer transactionCount) {
            this.transactionCount = transactionCount;
            return this;
        }


        /**
         * There is no range check, so 0 or a negative amount passes through unchanged.
         */
        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }


        public Builder destinationDeposit(String destinationDeposit) {
            this.destinationDeposit = destinationDeposit;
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


        public Builder ibanNumber(String ibanNumber) {
            this.ibanNumber = ibanNumber;
            return this;
        }


        public Builder ownerName(String ownerName) {
            this.ownerName = ownerName;
            return this;
        }

        /**
         * Read only by the private setReasonCode during construction.
         */
        public Builder reasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
            return this;
        }

        public Builder reasonTitle(String reasonTitle) {
            this.reasonTitle = reasonTitle;
            return this;
        }

        /**
         * Each call builds a fresh request from the current values, so the builder may be reused.
         */
        public AutoAchTransferRequest build() {
            return new AutoAchTransferRequest(this);
        }
    }
}
