/*
 * Describes a request for a deposit statement with the same paging and date-range fields as the
 * plain statement request, plus an email address sent as "email". A Builder gathers the values,
 * turning numbers into text, and build() passes it to the private constructor. That constructor
 * sets the base fields through super(builder) and then copies each value through its setter. The
 * SMS form made by getSmsRequest is the same as for the plain statement: operation code,
 * separator, deposit number and base auth suffix. The email address goes only into the body.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailDepositStatementRequest extends BaseRequest implements SmsRequest {

    @Expose
    @SerializedName("deposit_number")
    private String depositNumber;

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

    /**
     * Target address for the statement, sent to Gson under the key "email" and filled by the
     * builder's toEmail method.
     */
    @Expose
    @SerializedName("email")
    private String emailAddress;

    public String getDepositNumber() {
        return depositNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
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
     * The email address, paging and date values are left out, so two requests that differ only in
     * those fields give the same SMS text.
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

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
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
     * Has no body, so building or sending this request leaves no pending record in the database.
     */
    @Override
    public void savePendingTransactionIntoDatabase(String pendingStatus, long date) {

    }

    /**
     * The base constructor runs first, then the six values are copied in one by one; a builder
     * method that was never called leaves its field null.
     */
    private EmailDepositStatementRequest(EmailDepositStatementRequest.Builder builder) {
        super(builder);
        setDepositNumber(builder.depositNumber);
        setLength(builder.length);
        setOffset(builder.offset);
        setFromDate(builder.fromDate);
        setToDate(builder.toDate);
        setEmailAddress(builder.emailAddress);
    }

    /**
     * Its fields mirror the request's. They stay null until the matching method is called, and the
     * numeric ones are stored as decimal strings.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String depositNumber;
        private String emailAddress;
        private String length;
        private String offset;
        private String fromDate;
        private String toDate;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public EmailDepositStatementRequest.Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        /**
         * The int is turned into its decimal text, so length(10) stores "10"; offset, fromDate and
         * toDate follow the same rule.
         */
        public EmailDepositStatementRequest.Builder length(int val) {
            length = val + "";
            return this;
        }

        public EmailDepositStatementRequest.Builder offset(int val) {
            offset = val + "";
            return this;
        }

        public EmailDepositStatementRequest.Builder fromDate(long val) {
            fromDate = val + "";
            return this;
        }

        public EmailDepositStatementRequest.Builder toDate(long val) {
            toDate = val + "";
            return this;
        }

        /**
         * Sets the address that build() passes to setEmailAddress; any value given is turned into
         * text by appending it to an empty string.
         */
        public EmailDepositStatementRequest.Builder toEmail(String val) {
            emailAddress = val + "";
            return this;
        }

        public EmailDepositStatementRequest build() {
            return new EmailDepositStatementRequest(this);
        }
    }
}
