/*
 * Carries the details of a cheque to be registered against a deposit, with each field sent under
 * its snake_case JSON key when Gson serializes the request. There is no static factory: callers
 * create a Builder with either public constructor, chain its methods and call build. The private
 * constructor copies every field through the matching setter after super has received the builder.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterChequeRequest extends BaseRequest {
    /**
     * amount and dueDate are primitive longs, so values never set on the builder go out as 0
     * instead of being dropped from the JSON.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("deposit_number")
    @Expose
    private String depositNumber;
    @SerializedName("due_date")
    @Expose
    private long dueDate;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("owner")
    @Expose
    private String owner;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;

    public long getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getNumber() {
        return number;
    }

    public String getOwner() {
        return owner;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Super runs first so the base part is set before the cheque fields; strings never given to
     * the builder stay null.
     */
    private RegisterChequeRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setComment(builder.comment);
        setDepositNumber(builder.depositNumber);
        setDueDate(builder.dueDate);
        setNumber(builder.number);
        setOwner(builder.owner);
    }

    /**
     * Each chained call overwrites its field and returns the same builder, so call order does not
     * matter. build can be called more than once and gives a new request each time from the
     * builder's current values.
     */
    public static final class Builder extends BaseRequest.Builder {
        private long amount;
        private String comment;
        private String depositNumber;
        private long dueDate;
        private String number;
        private String owner;
        private String trackerId;

        /**
         * Passes an existing base request builder to the superclass constructor instead of
         * starting empty.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {
        }

        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder depositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
            return this;
        }

        public Builder dueDate(long dueDate) {
            this.dueDate = dueDate;
            return this;
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder owner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder trackerId(String trackerId) {
            this.trackerId = trackerId;
            return this;
        }

        @Override
        public RegisterChequeRequest build() {
            return new RegisterChequeRequest(this);
        }
    }
}
