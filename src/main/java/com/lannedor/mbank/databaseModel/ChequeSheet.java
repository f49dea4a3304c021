/*
 * A Sugar ORM record for one cheque sheet. It holds a number, a free-text status, a balance, a
 * description, and the long values changeStatusDate, registerChequeDate and chequeBookListNumber.
 * The column and table name constants spell out the names Sugar ORM derives from the field and
 * class names, so raw queries can use them. Instances come either from the empty constructor with
 * setters or from Builder.build.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class ChequeSheet extends SugarRecord {


    private String description;
    private long balance;
    private String number;
    private long changeStatusDate;
    /**
     * Status is a plain string, not an enum. Any text the caller gives is stored and compared
     * exactly as it is.
     */
    private String status;
    private long chequeBookListNumber;
    private long registerChequeDate;

    public long getBalance() {
        return balance;
    }

    public long getChangeStatusDate() {
        return changeStatusDate;
    }

    public long getChequeBookListNumber() {
        return chequeBookListNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getNumber() {
        return number;
    }

    public long getRegisterChequeDate() {
        return registerChequeDate;
    }

    public String getStatus() {
        return status;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setChangeStatusDate(long changeStatusDate) {
        this.changeStatusDate = changeStatusDate;
    }

    public void setChequeBookListNumber(long chequeBookListNumber) {
        this.chequeBookListNumber = chequeBookListNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRegisterChequeDate(long registerChequeDate) {
        this.registerChequeDate = registerChequeDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each constant is the upper-case underscore form Sugar ORM derives from a field name, for
     * example chequeBookListNumber becomes CHEQUE_BOOK_LIST_NUMBER. A constant must change
     * whenever the field it names is renamed.
     */
    public static final String CHEQUE_BOOK_LIST_NUMBER_COLUMN = "CHEQUE_BOOK_LIST_NUMBER";
    public static final String NUMBER_COLUMN = "NUMBER";
    public static final String BALANCE_COLUMN = "BALANCE";
    public static final String STATUS_COLUMN = "STATUS";
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION";
    public static final String CHANGE_STATUS_DATE_COLUMN = "CHANGE_STATUS_DATE";

    /**
     * Derived the same way from the class name: ChequeSheet becomes CHEQUE_SHEET.
     */
    public static final String TABLE_NAME = "CHEQUE_SHEET";

    /**
     * Sugar ORM uses this empty constructor when it loads rows.
     */
    public ChequeSheet() {
    }

    /**
     * Builds the record from the builder's values. Fields never set on the builder stay null or 0.
     */
    private ChequeSheet(Builder builder) {
        setBalance(builder.balance);
        setChangeStatusDate(builder.changeStatusDate);
        setDescription(builder.description);
        setNumber(builder.number);
        setChequeBookListNumber(chequeBookListNumber);
        setRegisterChequeDate(builder.registerChequeDate);
        setStatus(builder.status);
        setChequeBookListNumber(builder.chequeBookListNumber);
    }


    /**
     * Builder has only its implicit public constructor and no newBuilder factory. Every field
     * stays null or 0 until its step is called.
     */
    public static final class Builder {
        private String description;
        private long balance;
        private String number;
        private long changeStatusDate;
        private String status;
        private long chequeBookListNumber;
        private long registerChequeDate;

        public Builder balance(long val) {
            balance = val;
            return this;
        }

        public ChequeSheet build() {
            return new ChequeSheet(this);
        }

        public Builder changeStatusDate(long val) {
            changeStatusDate = val;
            return this;
        }

        public Builder chequeBookListNumber(long val) {
            chequeBookListNumber = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder registerChequeDate(long val) {
            registerChequeDate = val;
            return this;
        }

        public Builder status(String val) {
            status = val;
            return this;
        }
    }
}
