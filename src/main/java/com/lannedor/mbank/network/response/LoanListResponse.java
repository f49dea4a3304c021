/*
 * Gson model for the list of a customer's loans: a list of LoanBean summaries and a total record
 * count. The outer class only holds the list and the count. Each LoanBean carries one loan's
 * amounts, dates, branch and status exactly as the reply sends them. No field is parsed or
 * checked, so every value can be null when its key is missing.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanListResponse extends BaseResponse {
    @SerializedName("loan_beans")
    @Expose
    private List<LoanBean> loanBeans = null;
    @SerializedName("total_record")
    @Expose
    private String totalRecord;

    public List<LoanBean> getLoanBeans() {
        return loanBeans;
    }

    public String getTotalRecord() {
        return totalRecord;
    }

    public void setLoanBeans(List<LoanBean> loanBeans) {
        this.loanBeans = loanBeans;
    }

    public void setTotalRecord(String totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * A summary of a single loan. Its cb_loan_number uses the same JSON key as the loan number
     * field in LoanDetailResponse.
     */
    public class LoanBean {
        @SerializedName("amount")
        @Expose
        private Long amount;
        /**
         * Begin and end dates are kept as the raw strings from the reply. Nothing here parses
         * them, unlike LoanRow.getPayDate.
         */
        @SerializedName("begin_date")
        @Expose
        private String beginDate;
        @SerializedName("branch_code")
        @Expose
        private String branchCode;
        @SerializedName("branch_name")
        @Expose
        private String branchName;
        @SerializedName("cb_loan_number")
        @Expose
        private String cbLoanNumber;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("end_date")
        @Expose
        private String endDate;
        @SerializedName("loan_number")
        @Expose
        private String loanNumber;
        /**
         * A boxed Long, like amount and preAmount. It is null when the key is absent, so unboxing
         * it directly would throw NullPointerException.
         */
        @SerializedName("loan_remainder")
        @Expose
        private Long loanRemainder;
        /**
         * A boxed Integer that stays null when pay_number is missing from the reply.
         */
        @SerializedName("pay_number")
        @Expose
        private Integer payNumber;
        @SerializedName("pre_amount")
        @Expose
        private Long preAmount;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("type")
        @Expose
        private String type;

        public Long getAmount() {
            return amount;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public String getBranchName() {
            return branchName;
        }

        public String getCbLoanNumber() {
            return cbLoanNumber;
        }

        public String getCurrency() {
            return currency;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getLoanNumber() {
            return loanNumber;
        }

        public Long getLoanRemainder() {
            return loanRemainder;
        }

        public Integer getPayNumber() {
            return payNumber;
        }

        public Long getPreAmount() {
            return preAmount;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public void setAmount(Long amount) {
            this.amount = amount;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public void setBranchCode(String branchCode) {
            this.branchCode = branchCode;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public void setCbLoanNumber(String cbLoanNumber) {
            this.cbLoanNumber = cbLoanNumber;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setLoanNumber(String loanNumber) {
            this.loanNumber = loanNumber;
        }

        public void setLoanRemainder(Long loanRemainder) {
            this.loanRemainder = loanRemainder;
        }

        public void setPayNumber(Integer payNumber) {
            this.payNumber = payNumber;
        }

        public void setPreAmount(Long preAmount) {
            this.preAmount = preAmount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
