/*
 * Holds one transaction line for an account as a SugarRecord: an account id, a numeric date, an
 * amount and a description. The four fields can be filled from plain values, from two kinds of
 * response bean, from an "amount#date" string, or through the nested Builder. The bean and string
 * forms parse the date from text.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.network.response.CardStatementResponse;
import com.lannedor.mbank.network.response.StatementBeanClient;
import com.orm.SugarRecord;

public class Statement extends SugarRecord {

    /**
     * Column names in the upper-case underscored form Sugar ORM derives from the camel-case
     * fields, kept as strings so queries can name the columns.
     */
    public static final String ACCOUNT_ID_COLUMN = "ACCOUNT_ID";
    public static final String TRANSACTION_DATE_COLUMN = "TRANSACTION_DATE";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION";

    private long accountId;
    private long transactionDate;
    private long amount;
    private String description;

    public long getAccountId() {
        return accountId;
    }

    public long getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public long getTransactionDate() {
        return transactionDate;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTransactionDate(long transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Sugar ORM needs this no-argument constructor to create instances when it reads rows; it
     * leaves the numbers at 0 and the description null.
     */
    public Statement() {
    }

    public Statement(long accountId, long transactionDate, long amount, String description) {
        this.accountId = accountId;
        this.transactionDate = transactionDate;
        this.amount = amount;
        this.description = description;
    }

    /**
     * Takes the amount from getTransferAmount. The date arrives as text, and Long.parseLong throws
     * NumberFormatException if that text is null or not a whole number.
     */
    public Statement(long accountId, StatementBeanClient statementBeanClient){
        this.accountId = accountId;
        this.amount = statementBeanClient.getTransferAmount();
        this.description = statementBeanClient.getDescription();
        this.transactionDate = Long.parseLong(statementBeanClient.getDate());
    }

    public Statement(long accountId, CardStatementResponse.StatementBeanClient statementBeanClient) {
        this.accountId = accountId;
        this.transactionDate = Long.parseLong(statementBeanClient.getDate());
        this.amount = statementBeanClient.getAmount();
        this.description = statementBeanClient.getDescription();
    }

    /**
     * Parses "amount#date": "5000#1600" gives amount 5000 and transactionDate 1600000, because the
     * second part is multiplied by 1000. With fewer than two parts this throws
     * ArrayIndexOutOfBoundsException. The description becomes an empty string rather than null.
     */
    public Statement(long accountId, String statementBeanClient){
        String[] splitedString = statementBeanClient.split("#");
        this.accountId = accountId;
        this.amount = Long.parseLong(splitedString[0]);
        this.transactionDate = Long.parseLong(splitedString[1])*1000;
        this.description = "";
    }

    /**
     * Copies the builder's values through the setters; any value the builder was not given stays 0
     * or null.
     */
    private Statement(Builder builder) {
        setAccountId(builder.accountId);
        setTransactionDate(builder.transactionDate);
        setAmount(builder.amount);
        setDescription(builder.description);
    }

    public static final class Builder {
        private long accountId;
        private long transactionDate;
        private long amount;
        private String description;

        public Builder() {
        }

        public Builder accountId(long accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder transactionDate(long transactionDate) {
            this.transactionDate = transactionDate;
            return this;
        }

        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Statement build() {
            return new Statement(this);
        }
    }
}
