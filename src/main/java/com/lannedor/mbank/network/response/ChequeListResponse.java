/*
 * Maps a list of cheque sheets together with a record count; the sheets arrive under
 * cheque_sheet_beans and are exposed as ChequeSheet inner objects. The two date getters replace a
 * missing date with the string "0", so callers always get a non-null date string.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChequeListResponse extends BaseResponse {

    /**
     * total_record arrives as a string and is never compared with the size of the sheet list.
     */
    @SerializedName("total_record")
    @Expose
    private String totalRecord;
    /**
     * Null when the key is absent, because the initializer is null.
     */
    @SerializedName("cheque_sheet_beans")
    @Expose
    private List<ChequeSheet> chequeSheets = null;

    public String getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(String totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<ChequeSheet> getChequeSheets() {
        return chequeSheets;
    }

    public void setChequeSheets(List<ChequeSheet> chequeSheets) {
        this.chequeSheets = chequeSheets;
    }

    public class ChequeSheet {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("register_cheque_date")
        @Expose
        private String registerChequeDate;
        @SerializedName("change_status_date")
        @Expose
        private String changeStatusDate;
        /**
         * Primitive long, so a missing balance reads as 0.
         */
        @SerializedName("balance")
        @Expose
        private long balance;

        public long getBalance() {
            return balance;
        }

        /**
         * Returns "0" when the server sent no change_status_date, so a null field becomes "0"
         * while any real value passes through unchanged, and callers that parse the result never
         * see null.
         */
        public String getChangeStatusDate() {
            return changeStatusDate == null ? "0" : changeStatusDate;
        }

        public String getDescription() {
            return description;
        }

        public String getNumber() {
            return number;
        }

        /**
         * Applies the same null-to-"0" rule as getChangeStatusDate.
         */
        public String getRegisterChequeDate() {
            return registerChequeDate == null ? "0" :registerChequeDate ;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        /**
         * Takes an Integer and widens it into the long field after unboxing, so passing null
         * throws NullPointerException and values above Integer.MAX_VALUE cannot be set through
         * this method.
         */
        public void setBalance(Integer balance) {
            this.balance = balance;
        }

        public void setChangeStatusDate(String changeStatusDate) {
            this.changeStatusDate = changeStatusDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setRegisterChequeDate(String registerChequeDate) {
            this.registerChequeDate = registerChequeDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
