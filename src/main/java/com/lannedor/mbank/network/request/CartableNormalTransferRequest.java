/*
 * Holds a cartable normal transfer request between a source deposit and a destination deposit:
 * amount, a comment for each side and a tracker id, each mapped to a JSON key through Gson
 * annotations. It can be filled in two ways. The Builder from newBuilder() copies all six values
 * in through the private constructor when build() is called. Or the public constructor takes a
 * base builder, and the with* methods set fields on the request itself and return it for chaining.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableNormalTransferRequest extends BaseRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    @Expose
    @SerializedName("amount")
    private Long amount;
    @Expose
    @SerializedName("destination_comment")
    private String destinationComment;
    @Expose
    @SerializedName("destination_deposit")
    private String destinationDeposit;
    @Expose
    @SerializedName("source_comment")
    private String sourceComment;
    @Expose
    @SerializedName("source_deposit")
    private String sourceDeposit;
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    public Long getAmount() {
        return amount;
    }

    public String getDestinationComment() {
        return destinationComment;
    }

    public String getDestinationDeposit() {
        return destinationDeposit;
    }

    public String getSourceComment() {
        return sourceComment;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setDestinationComment(String destinationComment) {
        this.destinationComment = destinationComment;
    }

    public void setDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
    }

    public void setSourceComment(String sourceComment) {
        this.sourceComment = sourceComment;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Changes this instance and returns it, so it can be chained after the public constructor; the
     * request is not copied.
     */
    public CartableNormalTransferRequest withAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public CartableNormalTransferRequest withDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
        return this;
    }

    public CartableNormalTransferRequest withSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
        return this;
    }

    public CartableNormalTransferRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    /**
     * Every transfer field starts null. The with* methods cover amount, both deposits and tracker
     * id, and the two comments need their setters.
     */
    public CartableNormalTransferRequest(BaseRequest.Builder builder) {
        super(builder);
    }

    /**
     * When build() passes a Builder, Java picks this overload over the public one, because Builder
     * is more specific than BaseRequest.Builder; this is what carries the builder's fields into
     * the request.
     */
    private CartableNormalTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setDestinationDeposit(builder.destinationDeposit);
        setSourceDeposit(builder.sourceDeposit);
        setSourceComment(builder.sourceComment);
        setDestinationComment(builder.destinationComment);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private Long amount;
        private String destinationDeposit;
        private String sourceDeposit;
        private String sourceComment;
        private String destinationComment;

        /**
         * Private, so outside code gets an empty builder only through newBuilder().
         */
        private Builder() {
            super();
        }

        /**
         * Hands an existing base builder to BaseRequest.Builder's constructor; all six transfer
         * fields start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder amount(Long amount) {
            this.amount = amount;
            return this;
        }

        public Builder destinationComment(String destinationComment) {
            this.destinationComment = destinationComment;
            return this;
        }

        public Builder destinationDeposit(String destinationDeposit) {
            this.destinationDeposit = destinationDeposit;
            return this;
        }

        public Builder sourceComment(String sourceComment) {
            this.sourceComment = sourceComment;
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

        @Override
        public CartableNormalTransferRequest build() {
            // Each call returns a new request from the current values, so one builder can yield
            // several requests.
            return new CartableNormalTransferRequest(this);
        }
    }
}
