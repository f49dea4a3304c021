/*
 * Holds the fields of a cartable ACH normal transfer request: amount, IBAN number, owner name,
 * source deposit number, two descriptions, reason code and title, and tracker id, each mapped to a
 * JSON key through Gson annotations. There are two ways to fill it. One is the Builder from
 * newBuilder(), whose build() copies every value through the private constructor. The other is the
 * public constructor from a base builder, followed by with* calls that change the request itself
 * and return it for chaining. Reason code and title can only be set through the Builder, because
 * their setters are private.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableAchNormalTransferRequest extends BaseRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    @Expose
    @SerializedName("amount")
    private Long amount;
    @Expose
    @SerializedName("description")
    private String description;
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
    @Expose
    @SerializedName("source_deposit_number")
    private String sourceDepositNumber;
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;
    @Expose
    @SerializedName("transfer_description")
    private String transferDescription;

    /**
     * Private, so the reason code is set only by the Builder-based constructor; there is no with*
     * counterpart.
     */
    private void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    private void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public Long getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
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

    public String getTrackerId() {
        return trackerId;
    }

    public String getTransferDescription() {
        return transferDescription;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public void setTransferDescription(String transferDescription) {
        this.transferDescription = transferDescription;
    }

    /**
     * Every field of this class starts null. The with* methods below fill in amount, IBAN, owner,
     * source deposit and tracker id. description and transferDescription need the public setters,
     * and the reason fields can't be set on this path.
     */
    public CartableAchNormalTransferRequest(BaseRequest.Builder builder) {
        super(builder);
    }

    /**
     * Changes this instance and returns it, so calls can be chained after the constructor; no copy
     * is made.
     */
    public CartableAchNormalTransferRequest withAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public CartableAchNormalTransferRequest withIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
        return this;
    }

    public CartableAchNormalTransferRequest withOwnerName(String ownerName) {
        this.ownerName = ownerName;
        return this;
    }

    public CartableAchNormalTransferRequest withSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
        return this;
    }

    public CartableAchNormalTransferRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    /**
     * Inside build(), new CartableAchNormalTransferRequest(this) picks this overload over the
     * public one, because Builder is more specific than BaseRequest.Builder. Without it the
     * transfer fields would be dropped.
     */
    private CartableAchNormalTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setIbanNumber(builder.ibanNumber);
        setOwnerName(builder.ownerName);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setTransferDescription(builder.transferDescription);
        setDescription(builder.description);
        setReasonCode(builder.reasonCode);
        setReasonTitle(builder.reasonTitle);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private Long amount;
        private String ibanNumber;
        private String ownerName;
        private String sourceDepositNumber;
        private String transferDescription;
        private String description;
        private String reasonCode;
        private String reasonTitle;

        /**
         * Private, so outside code gets an empty builder only through newBuilder().
         */
        private Builder() {
            super();
        }

        /**
         * Hands an existing base builder to BaseRequest.Builder's constructor; every transfer
         * field starts null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder amount(Long amount) {
            this.amount = amount;
            return this;
        }

        public Builder description(String val) {
            description = val;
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

        public Builder reasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
            return this;
        }

        public Builder reasonTitle(String reasonTitle) {
            this.reasonTitle = reasonTitle;
            return this;
        }

        public Builder sourceDepositNumber(String sourceDepositNumber) {
            this.sourceDepositNumber = sourceDepositNumber;
            return this;
        }

        public Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        public Builder transferDescription(String transferDescription) {
            this.transferDescription = transferDescription;
            return this;
        }

        @Override
        public CartableAchNormalTransferRequest build() {
            // Builds a new request from the current values; any field never set stays null,
            // including amount.
            return new CartableAchNormalTransferRequest(this);
        }
    }
}
