/*
 * Describes a transfer from a source deposit to a destination IBAN number, as a Gson request body
 * carrying receiver name and family, a description, and a reason code and title. A Builder comes
 * from newBuilder or from the constructor taking a base builder, and its chained methods record
 * the values. build passes it to the private constructor, which calls super first and then copies
 * each field through a setter. Reason code and title have only private setters, so after build
 * only this class can change them, while every other field keeps a public setter.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RtgsNormalTransferRequest extends BaseRequest {
    /**
     * Amount is a primitive long, so a builder that never sets it puts 0 in the JSON.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("destination_iban_number")
    @Expose
    private String destinationIbanNumber;
    @SerializedName("reason_code")
    private String reasonCode;
    @SerializedName("reason_title")
    private String reasonTitle;
    @SerializedName("receiver_family")
    @Expose
    private String receiverFamily;
    @SerializedName("receiver_name")
    @Expose
    private String receiverName;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;

    /**
     * The no-argument Builder constructor is private, so this factory is the way to start from an
     * empty builder.
     */
    public static RtgsNormalTransferRequest.Builder newBuilder()
    {
        return new RtgsNormalTransferRequest.Builder();
    }

    /**
     * Private, so the reason code is set only from the builder inside the constructor.
     */
    private void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    private void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public long getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationIbanNumber()
    {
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

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationIbanNumber(String destinationIbanNumber)
    {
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
     * Every builder field is copied, including the reason pair through its private setters;
     * strings never set remain null.
     */
    private RtgsNormalTransferRequest(RtgsNormalTransferRequest.Builder builder) {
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

    /**
     * Holds the transfer values until build; each method returns this builder and a repeated call
     * replaces the earlier value. build can be called again to make another request from the
     * current values.
     */
    public static final class Builder extends BaseRequest.Builder {
        private long amount;
        private String description;
        private String destinationIbanNumber;
        private String reasonCode;
        private String reasonTitle;
        private String receiverFamily;
        private String receiverName;
        private String sourceDepositNumber;
        private String trackerId;

        public RtgsNormalTransferRequest.Builder amount(long amount)
        {
            this.amount = amount;
            return this;
        }

        public RtgsNormalTransferRequest.Builder description(String description)
        {
            this.description = description;
            return this;
        }

        public RtgsNormalTransferRequest.Builder destinationIbanNumber(String destinationIbanNumber)
        {
            this.destinationIbanNumber = destinationIbanNumber;
            return this;
        }

        public RtgsNormalTransferRequest.Builder reasonCode(String reasonCode)
        {
            this.reasonCode = reasonCode;
            return this;
        }

        public RtgsNormalTransferRequest.Builder reasonTitle(String reasonTitle)
        {
            this.reasonTitle = reasonTitle;
            return this;
        }

        public RtgsNormalTransferRequest.Builder receiverFamily(String receiverFamily)
        {
            this.receiverFamily = receiverFamily;
            return this;
        }

        public RtgsNormalTransferRequest.Builder receiverName(String receiverName)
        {
            this.receiverName = receiverName;
            return this;
        }

        public RtgsNormalTransferRequest.Builder sourceDepositNumber(String sourceDepositNumber)
        {
            this.sourceDepositNumber = sourceDepositNumber;
            return this;
        }

        public RtgsNormalTransferRequest.Builder trackerId(String trackerId)
        {
            this.trackerId = trackerId;
            return this;
        }
        private Builder() {
        }

        @Override
        public RtgsNormalTransferRequest build() {
            return new RtgsNormalTransferRequest(this);
        }

        /**
         * Passes an existing base request builder to the superclass constructor so the transfer
         * builder starts from it.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }
    }
}
