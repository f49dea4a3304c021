/*
 * Describes a request for one page of a deposit's statement, which is sent either as a Gson body
 * or as a short SMS text. Callers fill a Builder, which turns the numeric paging and range values
 * into strings. build() then runs super(builder) for the base fields and copies this type's values
 * through the setters. getSmsRequest carries only the operation code, the deposit number and the
 * base auth suffix, so length, offset and the date range reach the server only in the body.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositStatementRequest extends BaseRequest implements SmsRequest {

    @Expose
    @SerializedName("deposit_number")
    private String depositNumber;

    /**
     * Page size is kept as text, so the builder's length(20) stores "20" and the body sends it as
     * a JSON string, not a number.
     */
    @Expose
    @SerializedName("length")
    private String length;

    @Expose
    @SerializedName("offset")
    private String offset;

    @Expose
    @SerializedName("from_date")
    private String fromDate;

    @Expose
    @SerializedName("to_date")
    private String toDate;

    public String getDepositNumber() {
        return depositNumber;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getLength() {
        return length;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * Builds the SMS text in a fixed order: operation code, base separator, deposit number, then
     * the suffix from getDepositSmsAuth().
     */
    public String getSmsRequest() {
        return "" + SmsOperation.DEPOSIT_STATEMENT.getValue() + BaseRequest.smsSeparator + depositNumber + getDepositSmsAuth();
    }

    public String getToDate() {
        return toDate;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * The body is empty, so nothing about a statement request is written to the database whatever
     * status or date is passed.
     */
    @Override
    public void savePendingTransactionIntoDatabase(String pendingStatus, long date) {

    }

    /**
     * super(builder) has to come first, so the base fields are in place before this type's own
     * values are copied from the builder.
     */
    private DepositStatementRequest(Builder builder) {
        super(builder);
        setDepositNumber(builder.depositNumber);
        setLength(builder.length);
        setOffset(builder.offset);
        setFromDate(builder.fromDate);
        setToDate(builder.toDate);
    }

    /**
     * Passing an existing BaseRequest.Builder to the second constructor carries its base settings
     * over, while the no-argument one starts from base defaults.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String depositNumber;
        private String length;
        private String offset;
        private String fromDate;
        private String toDate;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        public Builder length(int val) {
            length = val + "";
            return this;
        }

        public Builder offset(int val) {
            offset = val + "";
            return this;
        }

        /**
         * Stores the long as its decimal text, so fromDate(1500L) keeps "1500"; toDate below
         * converts the same way.
         */
        public Builder fromDate(long val) {
            fromDate = val + "";
            return this;
        }

        public Builder toDate(long val) {
            toDate = val + "";
            return this;
        }

        public DepositStatementRequest build() {
            return new DepositStatementRequest(this);
        }
    }
}
