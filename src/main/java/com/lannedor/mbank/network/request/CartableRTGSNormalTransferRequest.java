/*
 * Holds a cartable RTGS normal transfer request: amount, destination IBAN number, receiver name
 * and family, source deposit number, description, reason code and title, and tracker id, each
 * mapped to a JSON key through Gson annotations. Values arrive through the Builder from
 * newBuilder(), whose build() runs the private constructor to copy all nine. The other way is the
 * public constructor from a base builder, followed by with* calls that change the request and
 * return it. Reason code and title have private setters, so only the Builder can set them.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableRTGSNormalTransferRequest extends BaseRequest {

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
    @SerializedName("destination_iban_number")
    private String destinationIbanNumber;
    @SerializedName("reason_code")
    private String reasonCode;
    @SerializedName("reason_title")
    private String reasonTitle;
    @Expose
    @SerializedName("receiver_family")
    private String receiverFamily;
    @Expose
    @SerializedName("receiver_name")
    private String receiverName;
    @Expose
    @SerializedName("source_deposit_number")
    private String sourceDepositNumber;
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    /**
     * Private, so the reason code is set only by the Builder-based constructor; no with* method
     * exists for it.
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

    public String getDestinationIbanNumber() {
        return destinationIbanNumber;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonTitle() {
        return reasonTitle;
    }

    public String getReceiverFamily() {
        return receiverFamily;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationIbanNumber(String destinationIbanNumber) {
        this.destinationIbanNumber = destinationIbanNumber;
    }

    public void setReceiverFamily(String receiverFamily) {
        this.receiverFamily = receiverFamily;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Changes this instance and returns it, so calls can be chained after the public constructor;
     * no copy is made.
     */
    public CartableRTGSNormalTransferRequest withAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public CartableRTGSNormalTransferRequest withDestinationIbanNumber(String destinationIbanNumber) {
        this.destinationIbanNumber = destinationIbanNumber;
        return this;
    }

    public CartableRTGSNormalTransferRequest withReceiverFamily(String receiverFamily) {
        this.receiverFamily = receiverFamily;
        return this;
    }

    public CartableRTGSNormalTransferRequest withReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public CartableRTGSNormalTransferRequest withSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
        return this;
    }

    public CartableRTGSNormalTransferRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }


    /**
     * Every transfer field starts null. The with* methods cover amount, IBAN, receiver name and
     * family, source deposit and tracker id; description needs its setter, and the reason fields
     * can't be set this way.
     */
    public CartableRTGSNormalTransferRequest(BaseRequest.Builder builder) {
        super(builder);
    }

    /**
     * Chosen by build() over the public overload because Builder is more specific than
     * BaseRequest.Builder; it runs the base constructor first, then copies all nine values.
     */
    private CartableRTGSNormalTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setDestinationIbanNumber(builder.destinationIbanNumber);
        setReceiverFamily(builder.receiverFamily);
        setReceiverName(builder.receiverName);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setDescription(builder.description);
        setReasonCode(builder.reasonCode);
        setReasonTitle(builder.reasonTitle);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private Long amount;
        private String destinationIbanNumber;
        private String receiverFamily;
        private String receiverName;
        private String sourceDepositNumber;
        private String description;
        private String reasonCode;
        private String reasonTitle;

        /**
         * There is no explicit super(), but Java still calls BaseRequest.Builder's no-argument
         * constructor implicitly. Being private, it is reached only through newBuilder().
         */
        private Builder() {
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

        public Builder destinationIbanNumber(String destinationIbanNumber) {
            this.destinationIbanNumber = destinationIbanNumber;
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

        public Builder receiverFamily(String receiverFamily) {
            this.receiverFamily = receiverFamily;
            return this;
        }

        public Builder receiverName(String receiverName) {
            this.receiverName = receiverName;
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

        @Override
        public CartableRTGSNormalTransferRequest build() {
            // Builds a new request from the current values each call; fields never set, including
            // amount, stay null.
            return new CartableRTGSNormalTransferRequest(this);
        }
    }
}
