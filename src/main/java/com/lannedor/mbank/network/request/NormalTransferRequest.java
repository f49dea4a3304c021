/*
 * Carries the fields of an ordinary deposit-to-deposit transfer as a Gson-serialized request body,
 * with each field bound to a snake_case JSON key. Callers get a Builder through newBuilder or
 * through the Builder constructor that takes a base request builder. They set values with the
 * chained methods and then call build, which passes the builder to the private constructor so the
 * base part and these fields are filled together. The object stays mutable through its public
 * setters after build.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NormalTransferRequest extends BaseRequest {
    /**
     * Amount is a primitive long, so a builder that never calls amount sends 0 instead of leaving
     * the key out.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("destination_comment")
    @Expose
    private String destinationComment;
    @SerializedName("destination_deposit")
    @Expose
    private String destinationDeposit;
    @SerializedName("source_comment")
    @Expose
    private String sourceComment;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;

    /**
     * Starts from an empty builder; the no-argument Builder constructor is private, so this
     * factory is the only way to get one without a base builder.
     */
    public static NormalTransferRequest.Builder newBuilder()
    {
        return new NormalTransferRequest.Builder();
    }

    public long getAmount()
    {
        return amount;
    }

    public String getDestinationComment()
    {
        return destinationComment;
    }

    public String getDestinationDeposit()
    {
        return destinationDeposit;
    }

    public String getSourceComment()
    {
        return sourceComment;
    }

    public String getSourceDeposit()
    {
        return sourceDeposit;
    }

    public String getTrackerId()
    {
        return trackerId;
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public void setDestinationComment(String destinationComment)
    {
        this.destinationComment = destinationComment;
    }

    public void setDestinationDeposit(String destinationDeposit)
    {
        this.destinationDeposit = destinationDeposit;
    }

    public void setSourceComment(String sourceComment)
    {
        this.sourceComment = sourceComment;
    }

    public void setSourceDeposit(String sourceDeposit)
    {
        this.sourceDeposit = sourceDeposit;
    }

    public void setTrackerId(String trackerId)
    {
        this.trackerId = trackerId;
    }

    /**
     * Super takes the shared base fields first, then every builder field is copied through its
     * setter; strings that were never set stay null.
     */
    private NormalTransferRequest(NormalTransferRequest.Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setDestinationDeposit(builder.destinationDeposit);
        setSourceDeposit(builder.sourceDeposit);
        setSourceComment(builder.sourceComment);
        setDestinationComment(builder.destinationComment);
    }

    /**
     * Fills tracker, amount and both deposits from explicit arguments while still taking base
     * fields from the builder; the two comment fields are not set here and stay null.
     */
    public NormalTransferRequest(Builder builder, String trackerId, long amount, String destinationDeposit, String sourceDeposit) {
        super(builder);
        this.trackerId = trackerId;
        this.amount = amount;
        this.destinationDeposit = destinationDeposit;
        this.sourceDeposit = sourceDeposit;
    }

    /**
     * Collects transfer values before build; each method returns the same builder so calls chain
     * in any order, and a later call for a field overwrites the earlier value.
     */
    public static final class Builder extends BaseRequest.Builder {
        private long amount;
        private String destinationComment;
        private String destinationDeposit;
        private String sourceComment;
        private String sourceDeposit;
        private String trackerId;

        public NormalTransferRequest.Builder amount(long amount)
        {
            this.amount = amount;
            return this;
        }

        public NormalTransferRequest.Builder destinationComment(String destinationComment)
        {
            this.destinationComment = destinationComment;
            return this;
        }

        public NormalTransferRequest.Builder destinationDeposit(String destinationDeposit)
        {
            this.destinationDeposit = destinationDeposit;
            return this;
        }

        public NormalTransferRequest.Builder sourceComment(String sourceComment)
        {
            this.sourceComment = sourceComment;
            return this;
        }

        public NormalTransferRequest.Builder sourceDeposit(String sourceDeposit)
        {
            this.sourceDeposit = sourceDeposit;
            return this;
        }

        public NormalTransferRequest.Builder trackerId(String trackerId)
        {
            this.trackerId = trackerId;
            return this;
        }
        private Builder() {
        }

        @Override
        public NormalTransferRequest build() {
            return new NormalTransferRequest(this);
        }

        /**
         * Passes an existing base request builder to the superclass constructor instead of
         * starting from the private no-argument one.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }
    }
}
