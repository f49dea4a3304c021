/*
 * Carries one page of auto-transfer execution records plus a total record count, mapped by Gson
 * from snake_case keys. Each AutoTransferBeansList entry is a plain holder for one execution: its
 * source and destination deposits, requested and transferred amounts, dates and outcome flags. No
 * value is derived or validated; everything is kept in the form the server sends, so a mix of
 * number and string types appears across fields. The inner class is non-static, so instances
 * created in code need an enclosing response.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AutoTransferStatusResponse extends BaseResponse {

    @SerializedName("auto_transfer_beans_list")
    @Expose
    private List<AutoTransferBeansList> autoTransferBeansList = null;
    @SerializedName("total_record")
    @Expose
    private Integer totalRecord;

    public List<AutoTransferBeansList> getAutoTransferBeansList() {
        return autoTransferBeansList;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setAutoTransferBeansList(List<AutoTransferBeansList> autoTransferBeansList) {
        this.autoTransferBeansList = autoTransferBeansList;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public class AutoTransferBeansList {

        @SerializedName("auto_transfer_status")
        @Expose
        private String autoTransferStatus;
        @SerializedName("destination_deposit_number")
        @Expose
        private String destinationDepositNumber;
        @SerializedName("document_number")
        @Expose
        private String documentNumber;
        /**
         * Boxed Integer, as is transferredAmount. Neither is compared or subtracted here, and
         * unboxing either when absent throws NullPointerException.
         */
        @SerializedName("requested_amount")
        @Expose
        private Integer requestedAmount;
        @SerializedName("serial")
        @Expose
        private String serial;
        @SerializedName("source_deposit_number")
        @Expose
        private String sourceDepositNumber;
        /**
         * Tri-state: true, false, or null when omitted. It is stored apart from the
         * autoTransferStatus string, and no code here ties the two together.
         */
        @SerializedName("successful")
        @Expose
        private Boolean successful;
        /**
         * Held as a String, unlike the numeric amounts, so any arithmetic on it needs parsing
         * first.
         */
        @SerializedName("transaction_count")
        @Expose
        private String transactionCount;
        /**
         * A Long here, while transferredDate below is a String. The two dates use different
         * representations and must be converted separately.
         */
        @SerializedName("transaction_date")
        @Expose
        private Long transactionDate;
        @SerializedName("transferred_amount")
        @Expose
        private Integer transferredAmount;
        @SerializedName("transferred_date")
        @Expose
        private String transferredDate;


        public String getAutoTransferStatus() {
            return autoTransferStatus;
        }

        public String getDestinationDepositNumber() {
            return destinationDepositNumber;
        }

        public String getDocumentNumber() {
            return documentNumber;
        }

        public Integer getRequestedAmount() {
            return requestedAmount;
        }

        public String getSerial() {
            return serial;
        }

        public String getSourceDepositNumber() {
            return sourceDepositNumber;
        }

        public Boolean getSuccessful() {
            return successful;
        }

        public String getTransactionCount() {
            return transactionCount;
        }

        public Long getTransactionDate() {
            return transactionDate;
        }

        public Integer getTransferredAmount() {
            return transferredAmount;
        }

        public String getTransferredDate() {
            return transferredDate;
        }


        public void setAutoTransferStatus(String autoTransferStatus) {
            this.autoTransferStatus = autoTransferStatus;
        }

        public void setDestinationDepositNumber(String destinationDepositNumber) {
            this.destinationDepositNumber = destinationDepositNumber;
        }

        public void setDocumentNumber(String documentNumber) {
            this.documentNumber = documentNumber;
        }

        public void setRequestedAmount(Integer requestedAmount) {
            this.requestedAmount = requestedAmount;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setSourceDepositNumber(String sourceDepositNumber) {
            this.sourceDepositNumber = sourceDepositNumber;
        }

        public void setSuccessful(Boolean successful) {
            this.successful = successful;
        }

        public void setTransactionCount(String transactionCount) {
            this.transactionCount = transactionCount;
        }

        public void setTransactionDate(Long transactionDate) {
            this.transactionDate = transactionDate;
        }

        public void setTransferredAmount(Integer transferredAmount) {
            this.transferredAmount = transferredAmount;
        }

        public void setTransferredDate(String transferredDate) {
            this.transferredDate = transferredDate;
        }

    }

}
