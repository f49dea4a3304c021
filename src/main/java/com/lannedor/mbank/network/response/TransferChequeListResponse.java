/*
 * Gson model for a cheque transfer reply. The reply holds a list of groups, and each group has an
 * error code, a record count and its own list of cheques. getTransferChequeBeen flattens these
 * groups into one list of cheques and drops any group whose count is zero or whose list is
 * missing. The raw groups can still be read through getTransferChequeList.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransferChequeListResponse extends BaseResponse {

    @Expose
    @SerializedName("transfer_cheque_list")
    private List<TransferChequeList> transferChequeList = null;

    /**
     * Builds a new list on every call and never returns null. For example, groups with
     * total_record 2 (2 cheques), 0, and 3 (3 cheques) give a list of 5 cheques in group order.
     * The comparison with 0 unboxes the Long, so a group with no total_record throws
     * NullPointerException.
     */
    public ArrayList<TransferChequeBean> getTransferChequeBeen() {
        ArrayList<TransferChequeBean> transferChequeBeen = new ArrayList<>();
        if (transferChequeList != null) {
            // The loop variable hides the field of the same name. Inside the loop, the name refers
            // to the current group.
            for (TransferChequeList transferChequeList : transferChequeList) {
                if (transferChequeList.totalRecord > 0 && transferChequeList.getTransferChequeBeans() != null)
                    transferChequeBeen.addAll(transferChequeList.getTransferChequeBeans());
            }
        }

        return transferChequeBeen;

    }

    public List<TransferChequeList> getTransferChequeList() {
        return transferChequeList;
    }

    public void setTransferChequeList(List<TransferChequeList> transferChequeList) {
        this.transferChequeList = transferChequeList;
    }

    public class TransferChequeBean {

        /**
         * Primitive long fields, like the three dates, become 0 rather than null when their key is
         * absent. The getters and setters box and unbox them as Long.
         */
        @SerializedName("amount")
        @Expose
        private long amount;
        @SerializedName("deposit_number")
        @Expose
        private String depositNumber;
        @SerializedName("devisee_bank")
        @Expose
        private String deviseeBank;
        /**
         * Has a getter but no setter, so only deserialisation fills it.
         */
        @SerializedName("devisee_bank_code")
        @Expose
        private String deviseeBankCode;

        @SerializedName("devisee_deposit_number")
        @Expose
        private String deviseeDepositNumber;
        @SerializedName("due_date")
        @Expose
        private long dueDate;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("pass_date")
        @Expose
        private long passDate;
        @SerializedName("register_date")
        @Expose
        private long registerDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("type")
        @Expose
        private String type;

        public Long getAmount() {
            return amount;
        }

        public void setAmount(Long amount) {
            this.amount = amount;
        }

        public String getDepositNumber() {
            return depositNumber;
        }

        public void setDepositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
        }

        public String getDeviseeBank() {
            return deviseeBank;
        }

        public void setDeviseeBank(String deviseeBank) {
            this.deviseeBank = deviseeBank;
        }

        public String getDeviseeDepositNumber() {
            return deviseeDepositNumber;
        }

        public void setDeviseeDepositNumber(String deviseeDepositNumber) {
            this.deviseeDepositNumber = deviseeDepositNumber;
        }

        /**
         * Unlike getPassDate and getRegisterDate, this returns a primitive long and has no setter.
         */
        public long getDueDate() {
            return dueDate;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public Long getPassDate() {
            return passDate;
        }

        public void setPassDate(Long passDate) {
            this.passDate = passDate;
        }

        public Long getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(Long registerDate) {
            this.registerDate = registerDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }


        public void setType(String type) {
            this.type = type;
        }

        public String getDeviseeBankCode() {
            return deviseeBankCode;
        }

    }


    /**
     * One group of cheques in the reply, with its own error code and record count. The outer
     * getTransferChequeBeen reads totalRecord directly to decide whether to include the group.
     */
    public class TransferChequeList {

        @SerializedName("error_code")
        @Expose
        private String errorCode;
        /**
         * A boxed Long. getTransferChequeBeen unboxes it, so it must be present in every group.
         */
        @SerializedName("total_record")
        @Expose
        private Long totalRecord;
        @SerializedName("transfer_cheque_beans")
        @Expose
        private List<TransferChequeBean> transferChequeBeans = null;

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public Long getTotalRecord() {
            return totalRecord;
        }

        public void setTotalRecord(Long totalRecord) {
            this.totalRecord = totalRecord;
        }

        public List<TransferChequeBean> getTransferChequeBeans() {
            return transferChequeBeans;
        }

        public void setTransferChequeBeans(List<TransferChequeBean> transferChequeBeans) {
            this.transferChequeBeans = transferChequeBeans;
        }

    }
}
