/*
 * A Sugar ORM record for one cheque book: its number, issue date, owning account id, page count,
 * and how many of its sheets are in each state (passed, partly cashed, rejected, temporarily or
 * permanently blocked, unused). Values arrive in one of two ways. Sugar ORM uses the empty
 * constructor and the setters when it loads rows. Callers can use Builder, whose build copies
 * every collected value into a new instance. NUMBER_COLUMN gives the column name to use when
 * queries filter on the number field.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class ChequeBookList extends SugarRecord {

    private long number;
    private long issueDate;
    private long accountId;
    /**
     * The per-state counts are stored exactly as given. Nothing here checks that they are
     * non-negative or that they add up to pageCount.
     */
    private int numberOfPartialCashCheque;
    private int numberOfPassCheque;
    private int numberOfPermanentBlockedCheque;
    private int numberOfRejectCheque;
    private int numberOfTemporaryBlockCheque;
    private int numberOfUnusedCheque;
    private int pageCount;

    /**
     * Sugar ORM turns camelCase field names into upper-case underscore column names, so number
     * becomes NUMBER. Renaming the field means changing this constant to match, or queries that
     * use it will name a column that does not exist.
     */
    public static final String NUMBER_COLUMN = "NUMBER";

    public long getAccountId() {
        return accountId;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public long getNumber() {
        return number;
    }

    public int getNumberOfPartialCashCheque() {
        return numberOfPartialCashCheque;
    }

    public int getNumberOfPassCheque() {
        return numberOfPassCheque;
    }

    public int getNumberOfPermanentBlockedCheque() {
        return numberOfPermanentBlockedCheque;
    }

    public int getNumberOfRejectCheque() {
        return numberOfRejectCheque;
    }

    public int getNumberOfTemporaryBlockCheque() {
        return numberOfTemporaryBlockCheque;
    }

    public int getNumberOfUnusedCheque() {
        return numberOfUnusedCheque;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setNumberOfPartialCashCheque(int numberOfPartialCashCheque) {
        this.numberOfPartialCashCheque = numberOfPartialCashCheque;
    }

    public void setNumberOfPassCheque(int numberOfPassCheque) {
        this.numberOfPassCheque = numberOfPassCheque;
    }

    public void setNumberOfPermanentBlockedCheque(int numberOfPermanentBlockedCheque) {
        this.numberOfPermanentBlockedCheque = numberOfPermanentBlockedCheque;
    }

    public void setNumberOfRejectCheque(int numberOfRejectCheque) {
        this.numberOfRejectCheque = numberOfRejectCheque;
    }

    public void setNumberOfTemporaryBlockCheque(int numberOfTemporaryBlockCheque) {
        this.numberOfTemporaryBlockCheque = numberOfTemporaryBlockCheque;
    }

    public void setNumberOfUnusedCheque(int numberOfUnusedCheque) {
        this.numberOfUnusedCheque = numberOfUnusedCheque;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Sugar ORM uses this empty constructor when it loads rows. Every field stays 0 until its
     * setter is called.
     */
    public ChequeBookList() {
    }

    /**
     * Copies each of the ten builder values through its setter. A field added to Builder must also
     * be copied here, or it silently keeps its default of 0.
     */
    private ChequeBookList(Builder builder) {

        setNumber(builder.number);
        setIssueDate(builder.issueDate);
        setAccountId(builder.accountId);
        setNumberOfPartialCashCheque(builder.numberOfPartialCashCheque);
        setNumberOfPassCheque(builder.numberOfPassCheque);
        setNumberOfPermanentBlockedCheque(builder.numberOfPermanentBlockedCheque);
        setNumberOfRejectCheque(builder.numberOfRejectCheque);
        setNumberOfTemporaryBlockCheque(builder.numberOfTemporaryBlockCheque);
        setNumberOfUnusedCheque(builder.numberOfUnusedCheque);
        setPageCount(builder.pageCount);
    }

    public static final class Builder {
        private long number;
        private long issueDate;
        private long accountId;
        private int numberOfPartialCashCheque;
        private int numberOfPassCheque;
        private int numberOfPermanentBlockedCheque;
        private int numberOfRejectCheque;
        private int numberOfTemporaryBlockCheque;
        private int numberOfUnusedCheque;
        private int pageCount;

        /**
         * This constructor is public, unlike the private builders of the other records here. There
         * is no newBuilder factory, so callers write new Builder() directly.
         */
        public Builder() {

        }

        public Builder accountId(long accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values. One builder can
         * therefore produce several books that differ only in the values changed between calls.
         */
        public ChequeBookList build() {
            return new ChequeBookList(this);
        }

        public Builder issueDate(long issueDate) {
            this.issueDate = issueDate;
            return this;
        }

        public Builder number(long number) {
            this.number = number;
            return this;
        }

        public Builder numberOfPartialCashCheque(int numberOfPartialCashCheque) {
            this.numberOfPartialCashCheque = numberOfPartialCashCheque;
            return this;
        }

        public Builder numberOfPassCheque(int numberOfPassCheque) {
            this.numberOfPassCheque = numberOfPassCheque;
            return this;
        }

        public Builder numberOfPermanentBlockedCheque(int numberOfPermanentBlockedCheque) {
            this.numberOfPermanentBlockedCheque = numberOfPermanentBlockedCheque;
            return this;
        }

        public Builder numberOfRejectCheque(int numberOfRejectCheque) {
            this.numberOfRejectCheque = numberOfRejectCheque;
            return this;
        }

        public Builder numberOfTemporaryBlockCheque(int numberOfTemporaryBlockCheque) {
            this.numberOfTemporaryBlockCheque = numberOfTemporaryBlockCheque;
            return this;
        }

        public Builder numberOfUnusedCheque(int numberOfUnusedCheque) {
            this.numberOfUnusedCheque = numberOfUnusedCheque;
            return this;
        }

        public Builder pageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }
    }
}
