/*
 * Carries the setup of a transfer from a source deposit to a destination deposit as a Gson request
 * body. It holds the amount, start date, term length and type, transaction count, daily try count
 * and a tracker id. Values are collected in the nested Builder, optionally seeded from a
 * BaseRequest.Builder. build() passes that builder to the private constructor, which lets the
 * superclass take the base part and then copies the nine fields through the setters. Getters and
 * setters stay public, so a built request can still be adjusted before it is sent.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoTransferRequest extends BaseRequest  {


    /**
     * amount and startDate are boxed Long, so leaving them unset gives null, and Gson omits null
     * fields under its default settings.
     */
    @Expose
    @SerializedName("amount")
    private Long amount;
    @Expose
    @SerializedName("destination_deposit_number")
    private String destinationDepositNumber;
    @Expose
    @SerializedName("source_deposit_number")
    private String sourceDepositNumber;
    /**
     * startDate is a number here, not a string. Its unit and meaning come from the caller and are
     * not checked in this class.
     */
    @Expose
    @SerializedName("start_date")
    private Long startDate;
    
    /**
     * termLength, transactionCount and tryCountDay are primitive int. A builder that never sets
     * them sends 0 instead of leaving the key out, so an unset value cannot be told apart from an
     * explicit zero.
     */
    @Expose
    @SerializedName("term_length")
    private int termLength;
    @Expose
    @SerializedName("term_type")
    private String termType;
    @Expose
    @SerializedName("tracker_id")
    private String trackerId;
    @Expose
    @SerializedName("transaction_count")
    private int transactionCount;
    
    @Expose
    @SerializedName("try_count_day")
    private int tryCountDay;

    public Long getAmount() {
        return amount;
    }

    public String getDestinationDepositNumber() {
        return destinationDepositNumber;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public Long getStartDate() {
        return startDate;
    }

    public int getTermLength() {
        return termLength;
    }

    public String getTermType() {
        return termType;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public int getTransactionCount() {
        return transactionCount;
    }

    public int getTryCountDay() {
        return tryCountDay;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setDestinationDepositNumber(String destinationDepositNumber) {
        this.destinationDepositNumber = destinationDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setTermLength(int termLength) {
        this.termLength = termLength;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public void setTransactionCount(int transactionCount) {
        this.transactionCount = transactionCount;
    }

    public void setTryCountDay(int tryCountDay) {
        this.tryCountDay = tryCountDay;
    }

    /**
     * Called only from build(). Java requires super(builder) first, so the base part is ready
     * before the transfer fields are copied. The order among the setters does not matter, since
     * each touches one field.
     */
    private AutoTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setDestinationDepositNumber(builder.destinationDepositNumber);
        setStartDate(builder.startDate);
        setTermLength(builder.termLength);
        setTermType(builder.termType);
        setTransactionCount(builder.transactionCount);
        setTryCountDay(builder.tryCountDay);


    }

    public static final class Builder extends BaseRequest.Builder {
        private Long amount;
        private String destinationDepositNumber;
        private String sourceDepositNumber;
        private Long startDate;
        private int termLength;
        private String termType;
        private String trackerId;
        private int transactionCount;
        private int tryCountDay;


        /**
         * A builder made this way has null Long and String fields and 0 in every int field.
         */
        public Builder() {
        }

        /**
         * Every builder method returns this for chaining, as in new
         * Builder().amount(1000L).termLength(3).build(). A second call for the same field
         * overwrites the first.
         */
        public Builder amount(Long val) {
            amount = val;
            return this;
        }

        public Builder destinationDepositNumber(String val) {
            destinationDepositNumber = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        public Builder startDate(Long val) {
            startDate = val;
            return this;
        }

        public Builder termLength(int val) {
            termLength = val;
            return this;
        }

        public Builder termType(String val) {
            termType = val;
            return this;
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder transactionCount(int val) {
            transactionCount = val;
            return this;
        }

        public Builder tryCountDay(int val) {
            tryCountDay = val;
            return this;
        }

        /**
         * Seeds only the base part from the given builder. The transfer fields keep their defaults
         * until set.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        /**
         * Each call creates a fresh request from the builder's current values.
         */
        @Override
        public AutoTransferRequest build() {
            return new AutoTransferRequest(this);
        }
    }
}
