/*
 * Carries the data of a card transfer request (amount, pan, destination, destination type and
 * tracker id) and maps each field to a snake_case JSON key through Gson annotations. Callers
 * usually get an empty Builder from newBuilder(), chain its setters and call build(). build()
 * passes the builder to the private constructor, which runs BaseRequest's constructor first and
 * then copies the five values in. A public constructor takes the same values as plain arguments
 * instead.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardTransferRequest extends BaseRequest {

    /**
     * The Builder's no-argument constructor is private, so outside this class this is the only way
     * to start from an empty builder.
     */
    public static CardTransferRequest.Builder newBuilder() {
        return new CardTransferRequest.Builder();
    }

    @Expose
    @SerializedName("amount")
    private long amount;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("destination_type")
    private String destinationType;
    @Expose
    @SerializedName("pan")
    private String pan;
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;
    public long getAmount() {
        return amount;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public String getPan() {
        return pan;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Only the base part comes from the builder; the other values come from the arguments, and any
     * fields already set on a CardTransferRequest.Builder passed here are ignored.
     */
    public CardTransferRequest(Builder builder, String trackerId, long amount, String pan, String destination, String destinationType){
        super(builder);
        this.trackerId = trackerId;
        this.amount = amount;
        this.pan = pan;
        this.destination = destination;
        this.destinationType = destinationType;
    }

    /**
     * Base state is set up before the copy; a builder field that was never set arrives as null, or
     * as 0 for the amount.
     */
    private CardTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setPan(builder.pan);
        setDestination(builder.destination);
        setDestinationType(builder.destinationType);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private long amount;
        private String pan;
        private String destination;
        private String destinationType;

        private Builder() {
            super();
        }

        /**
         * Starts from an existing base builder, which is handed to BaseRequest.Builder's
         * constructor; all transfer fields start empty.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public CardTransferRequest.Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public CardTransferRequest.Builder destination(String val) {
            destination = val;
            return this;
        }

        public CardTransferRequest.Builder destinationType(String destinationType) {
            this.destinationType = destinationType;
            return this;
        }

        public CardTransferRequest.Builder pan(String pan) {
            this.pan = pan;
            return this;
        }

        public CardTransferRequest.Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        @Override
        public CardTransferRequest build() {
            // Each call makes a new request from the builder's current values, so one builder can
            // produce several requests.
            return new CardTransferRequest(this);
        }
    }
}
