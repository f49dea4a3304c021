/*
 * Maps a cheque book listing: the top level holds a list of ChequeBookList groups, each tied to
 * one deposit number and carrying its own cheque_books list of ChequeBook entries. Data flows from
 * Gson into these nested lists and out only through getters. Nothing here computes totals or
 * checks that the per-state counts add up to the page count. Both nested types are inner rather
 * than static classes, so each instance keeps a reference to an enclosing ChequeBookListResponse.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChequeBookListResponse extends BaseResponse {

    /**
     * Starts as null, so a reply without cheque_book_list yields null rather than an empty list,
     * and callers must check before iterating.
     */
    @Expose
    @SerializedName("cheque_book_list")
    private List<ChequeBookList> chequeBookList = null;

    public List<ChequeBookList> getChequeBookList() {
        return chequeBookList;
    }

    public void setChequeBookList(List<ChequeBookList> chequeBookList) {
        this.chequeBookList = chequeBookList;
    }

    /**
     * One group of cheque books for a single deposit, with session_id and total_record kept as
     * strings exactly as they arrive.
     */
    public class ChequeBookList {
        @SerializedName("session_id")
        @Expose
        private String sessionId;
        /**
         * Stored as a string, not a number, so any arithmetic on it must parse it first, and a
         * non-numeric value would fail at that point.
         */
        @SerializedName("total_record")
        @Expose
        private String totalRecord;
        @SerializedName("deposit_number")
        @Expose
        private String depositNumber;
        /**
         * Null when the key is absent, the same as the outer list.
         */
        @SerializedName("cheque_books")
        @Expose
        private List<ChequeBook> chequeBooks = null;

        public List<ChequeBook> getChequeBooks() {
            return chequeBooks;
        }

        public String getDepositNumber() {
            return depositNumber;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getTotalRecord() {
            return totalRecord;
        }

        public void setChequeBooks(List<ChequeBook> chequeBooks) {
            this.chequeBooks = chequeBooks;
        }

        public void setDepositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setTotalRecord(String totalRecord) {
            this.totalRecord = totalRecord;
        }
    }

    /**
     * One cheque book. Its counters are primitive int, so a missing key reads as 0 rather than
     * null, and that cannot be told apart from a real zero.
     */
    public class ChequeBook {

        /**
         * Book number kept as a primitive long, so a missing key gives 0.
         */
        @SerializedName("number")
        @Expose
        private long number;
        /**
         * Total pages of the book. The per-state counters below are stored separately and never
         * checked against it: for example, pageCount 25 with 10 unused and 5 passed leaves 10
         * pages that those two fields do not account for.
         */
        @SerializedName("page_count")
        @Expose
        private int pageCount;
        @SerializedName("number_of_unused_cheque")
        @Expose
        private int numberOfUnusedCheque;
        @SerializedName("number_of_pass_cheque")
        @Expose
        private int numberOfPassCheque;
        @SerializedName("number_of_reject_cheque")
        @Expose
        private int numberOfRejectCheque;
        @SerializedName("number_of_permanent_blocked_cheque")
        @Expose
        private int numberOfPermanentBlockedCheque;
        @SerializedName("number_of_temporary_block_cheque")
        @Expose
        private int numberOfTemporaryBlockCheque;
        @SerializedName("number_of_partial_cash_cheque")
        @Expose
        private int numberOfPartialCashCheque;
        /**
         * The issue date stays a raw string, unlike the numeric counters, so any formatting or
         * parsing is left to callers.
         */
        @SerializedName("issue_date")
        @Expose
        private String issueDate;

        public String getIssueDate() {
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

        public void setIssueDate(String issueDate) {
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
   }

}
