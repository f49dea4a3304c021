/*
 * Carries one page of scheduled transfer data in two independent lists, each with its own total
 * count. AutoTransferDetailDto entries describe transfer schedules and their per-state counters.
 * AchAutoTransactionDto entries describe individual ACH transactions. The ACH type adds two pieces
 * of behaviour: a numeric id built from its referenceId and a list position, and a natural order
 * by issueDate. Both inner classes are non-static, so instances made in code need an enclosing
 * response.
 */
package com.lannedor.mbank.network.response;

import androidx.annotation.NonNull;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoEventListResponse extends BaseResponse {
    /**
     * Defaults to null rather than an empty list, so callers must null-check before iterating when
     * the key is absent.
     */
    @SerializedName("auto_transfer_detail_dtos")
    @Expose
    private List<AutoTransferDetailDto> autoTransferDetailDtos = null;
    /**
     * No setter is declared for this list or for achTotalRecord, so only Gson's field mapping
     * fills them.
     */
    @SerializedName("ach_auto_transaction_dtos")
    @Expose
    private List<AchAutoTransactionDto> achAutoTransactionDtos = null;
    /**
     * Counts the schedule entries, while achTotalRecord counts the ACH entries. Neither count is
     * checked against its list's size, so a page may hold fewer items than the total.
     */
    @SerializedName("total_record")
    @Expose
    private Integer totalRecord;
    @SerializedName("ach_total_record")
    @Expose
    private Integer achTotalRecord;

    public List<AchAutoTransactionDto> getAchAutoTransactionDtos() {
        return achAutoTransactionDtos;
    }

    public Integer getAchTotalRecord() {
        return achTotalRecord;
    }

    public List<AutoTransferDetailDto> getAutoTransferDetailDtos() {
        return autoTransferDetailDtos;
    }

    /**
     * The schedules keyed by serial (empty when the reply has none); a later entry with the same
     * serial replaces an earlier one.
     */
    public Map<String, AutoTransferDetailDto> getMapBySerial() {
        Map<String, AutoTransferDetailDto> map = new HashMap<>();
        if (autoTransferDetailDtos != null) {
            for (AutoTransferDetailDto dto : autoTransferDetailDtos) {
                map.put(dto.getSerial(), dto);
            }
        }
        return map;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setAutoTransferDetailDtos(List<AutoTransferDetailDto> autoTransferDetailDtos) {
        this.autoTransferDetailDtos = autoTransferDetailDtos;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * Natural order is by issueDate alone, so sorting a list of these with Collections.sort puts
     * smaller issue dates first.
     */
    public class AchAutoTransactionDto implements Comparable<AchAutoTransactionDto>{
        @SerializedName("amount")
        @Expose
        private Integer amount;
        @SerializedName("cancelable")
        @Expose
        private Boolean cancelable;
        @SerializedName("changeable")
        @Expose
        private Boolean changeable;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("iban_number")
        @Expose
        private String ibanNumber;
        @SerializedName("iban_owner_name")
        @Expose
        private String ibanOwnerName;
        /**
         * Must be non-null for any entry that is compared, because compareTo unboxes it.
         */
        @SerializedName("issue_date")
        @Expose
        private Long issueDate;
        @SerializedName("reference_id")
        @Expose
        private String referenceId;
        @SerializedName("resumeable")
        @Expose
        private Boolean resumeable;
        @SerializedName("source_iban_number")
        @Expose
        private String sourceIbanNumber;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("suspendable")
        @Expose
        private Boolean suspendable;

        public AchAutoTransactionDto() {
        }

        public Integer getAmount() {
            return amount;
        }

        public Boolean getCancelable() {
            return cancelable;
        }

        public Boolean getChangeable() {
            return changeable;
        }

        public String getCurrency() {
            return currency;
        }

        public String getIbanNumber() {
            return ibanNumber;
        }

        public String getIbanOwnerName() {
            return ibanOwnerName;
        }

        /**
         * Takes the first ten characters of referenceId and appends the decimal position, then
         * parses the result. For example, referenceId "1234567890XYZ" with position 3 gives
         * "12345678903", which is 12345678903L. It throws StringIndexOutOfBoundsException if
         * referenceId is shorter than ten characters. It throws NumberFormatException if those
         * characters are not digits, if position is negative, or if the digits exceed the long
         * range, which happens for positions of ten digits. Two entries whose references share the
         * first ten characters get the same id at the same position.
         */
        public Long getId(int position){
            return Long.parseLong(referenceId.substring(0, 10).concat(String.valueOf(position)));
        }

        public Long getIssueDate() {
            return issueDate;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public Boolean getResumeable() {
            return resumeable;
        }

        public String getSourceIbanNumber() {
            return sourceIbanNumber;
        }

        public String getStatus() {
            return status;
        }

        public Boolean getSuspendable() {
            return suspendable;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public void setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setChangeable(Boolean changeable) {
            this.changeable = changeable;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setIbanNumber(String ibanNumber) {
            this.ibanNumber = ibanNumber;
        }

        public void setIbanOwnerName(String ibanOwnerName) {
            this.ibanOwnerName = ibanOwnerName;
        }

        public void setIssueDate(Long issueDate) {
            this.issueDate = issueDate;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setResumeable(Boolean resumeable) {
            this.resumeable = resumeable;
        }

        public void setSourceIbanNumber(String sourceIbanNumber) {
            this.sourceIbanNumber = sourceIbanNumber;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSuspendable(Boolean suspendable) {
            this.suspendable = suspendable;
        }

        @Override
        public int compareTo(@NonNull AchAutoTransactionDto o) {
            return Long.compare(this.getIssueDate(), o.getIssueDate());
        }
    }

    /**
     * Describes one transfer schedule: its dates, its state flags and its per-outcome counters. It
     * declares no ordering or derived values.
     */
    public class AutoTransferDetailDto {

        /**
         * Boxed Boolean, so it is true, false, or null when the reply omits the key. Callers must
         * not unbox it directly.
         */
        @SerializedName("disable")
        @Expose
        private Boolean disable;
        @SerializedName("end_date")
        @Expose
        private Long endDate;
        @SerializedName("failed_count")
        @Expose
        private Integer failedCount;
        @SerializedName("register_date")
        @Expose
        private Long registerDate;
        @SerializedName("serial")
        @Expose
        private String serial;
        @SerializedName("source_deposit_number")
        @Expose
        private String sourceDepositNumber;
        @SerializedName("start_date")
        @Expose
        private Long startDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("success_transaction_number")
        @Expose
        private Integer successTransactionNumber;
        @SerializedName("suspended_count")
        @Expose
        private Integer suspendedCount;
        /**
         * Stored as received, like the success, failed, suspended and unprocessed counts around
         * it. No code here checks that those parts add up to this total.
         */
        @SerializedName("transaction_count")
        @Expose
        private Integer transactionCount;
        @SerializedName("un_processed_count")
        @Expose
        private Integer unProcessedCount;

        public AutoTransferDetailDto() {
        }

        public Boolean getDisable() {
            return disable;
        }

        public Long getEndDate() {
            return endDate;
        }

        public Integer getFailedCount() {
            return failedCount;
        }

        public Long getRegisterDate() {
            return registerDate;
        }

        public String getSerial() {
            return serial;
        }

        public String getSourceDepositNumber() {
            return sourceDepositNumber;
        }

        public Long getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public Integer getSuccessTransactionNumber() {
            return successTransactionNumber;
        }

        public Integer getSuspendedCount() {
            return suspendedCount;
        }

        public Integer getTransactionCount() {
            return transactionCount;
        }

        public Integer getUnProcessedCount() {
            return unProcessedCount;
        }

        public void setDisable(Boolean disable) {
            this.disable = disable;
        }

        public void setEndDate(Long endDate) {
            this.endDate = endDate;
        }

        public void setFailedCount(Integer failedCount) {
            this.failedCount = failedCount;
        }

        public void setRegisterDate(Long registerDate) {
            this.registerDate = registerDate;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setSourceDepositNumber(String sourceDepositNumber) {
            this.sourceDepositNumber = sourceDepositNumber;
        }

        public void setStartDate(Long startDate) {
            this.startDate = startDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSuccessTransactionNumber(Integer successTransactionNumber) {
            this.successTransactionNumber = successTransactionNumber;
        }

        public void setSuspendedCount(Integer suspendedCount) {
            this.suspendedCount = suspendedCount;
        }

        public void setTransactionCount(Integer transactionCount) {
            this.transactionCount = transactionCount;
        }

        public void setUnProcessedCount(Integer unProcessedCount) {
            this.unProcessedCount = unProcessedCount;
        }

    }
}
