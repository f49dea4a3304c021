/*
 * Gson model for one loan's detail reply: totals, counts and state, plus a list of instalment
 * rows. Each JSON key is bound to a field by @SerializedName, and the getters and setters only
 * pass the stored values through. The one exception is LoanRow, which keeps its pay date as text,
 * parses it to a number in getPayDate, and sorts rows by that number in compareTo. Boxed Long and
 * Integer fields stay null when the reply leaves a key out, so callers must check them before
 * unboxing.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoanDetailResponse extends BaseResponse {
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("automatic_payment_account_number")
    @Expose
    private String automaticPaymentAccountNumber;
    @SerializedName("cb_loan_number")
    @Expose
    private String cbLoanNumber;
    @SerializedName("count_of_matured_unpaid")
    @Expose
    private Integer countOfMaturedUnpaid;
    @SerializedName("count_of_paid")
    @Expose
    private Integer countOfPaid;
    @SerializedName("count_of_unpaid")
    @Expose
    private Integer countOfUnpaid;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("discount")
    @Expose
    private Long discount;
    @SerializedName("penalty")
    @Expose
    private Long penalty;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("total_matured_unpaid_amount")
    @Expose
    private Long totalMaturedUnpaidAmount;
    @SerializedName("total_paid_amount")
    @Expose
    private Long totalPaidAmount;
    @SerializedName("total_record")
    @Expose
    private Integer totalRecord;
    @SerializedName("total_unpaid_amount")
    @Expose
    private Long totalUnpaidAmount;
    /**
     * Stays null when the reply has no loan_rows key, so getLoanRows can return null rather than
     * an empty list.
     */
    @SerializedName("loan_rows")
    @Expose
    private ArrayList<LoanRow> loanRows = null;

    public Long getAmount() {
        return amount;
    }

    public String getAutomaticPaymentAccountNumber() {
        return automaticPaymentAccountNumber;
    }

    public String getCbLoanNumber() {
        return cbLoanNumber;
    }

    public Integer getCountOfMaturedUnpaid() {
        return countOfMaturedUnpaid;
    }

    public Integer getCountOfPaid() {
        return countOfPaid;
    }

    public Integer getCountOfUnpaid() {
        return countOfUnpaid;
    }

    public String getCurrency() {
        return currency;
    }

    public Long getDiscount() {
        return discount;
    }

    /**
     * Returns the list object that Gson filled in, so sorting it in place reorders the rows this
     * response holds.
     */
    public ArrayList<LoanRow> getLoanRows() {
        return loanRows;
    }

    public Long getPenalty() {
        return penalty;
    }

    public String getState() {
        return state;
    }

    public Long getTotalMaturedUnpaidAmount() {
        return totalMaturedUnpaidAmount;
    }

    public Long getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public Long getTotalUnpaidAmount() {
        return totalUnpaidAmount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setAutomaticPaymentAccountNumber(String automaticPaymentAccountNumber) {
        this.automaticPaymentAccountNumber = automaticPaymentAccountNumber;
    }

    public void setCbLoanNumber(String cbLoanNumber) {
        this.cbLoanNumber = cbLoanNumber;
    }

    public void setCountOfMaturedUnpaid(Integer countOfMaturedUnpaid) {
        this.countOfMaturedUnpaid = countOfMaturedUnpaid;
    }

    public void setCountOfPaid(Integer countOfPaid) {
        this.countOfPaid = countOfPaid;
    }

    public void setCountOfUnpaid(Integer countOfUnpaid) {
        this.countOfUnpaid = countOfUnpaid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(Long discount) {
        this.discount = discount;
    }

    public void setLoanRows(ArrayList<LoanRow> loanRows) {
        this.loanRows = loanRows;
    }

    public void setPenalty(Long penalty) {
        this.penalty = penalty;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTotalMaturedUnpaidAmount(Long totalMaturedUnpaidAmount) {
        this.totalMaturedUnpaidAmount = totalMaturedUnpaidAmount;
    }

    public void setTotalPaidAmount(Long totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public void setTotalUnpaidAmount(Long totalUnpaidAmount) {
        this.totalUnpaidAmount = totalUnpaidAmount;
    }

    /**
     * One instalment of the loan. Its natural order is by pay date, earliest first, so
     * Collections.sort on the rows gives a schedule in date order.
     */
    public class LoanRow implements Comparable<LoanRow>{
        @SerializedName("delay_day")
        @Expose
        private Integer delayDay;
        /**
         * Kept as the raw JSON text. It becomes a number only when getPayDate is read.
         */
        @SerializedName("pay_date")
        @Expose
        private String payDate;
        @SerializedName("pay_status")
        @Expose
        private String payStatus;
        @SerializedName("payed_amount")
        @Expose
        private Long payedAmount;
        @SerializedName("penalty_amount")
        @Expose
        private Long penaltyAmount;
        @SerializedName("unpaid_amount")
        @Expose
        private Long unpaidAmount;

        public Integer getDelayDay() {
            return delayDay;
        }

        /**
         * Parses the stored text on every call. For example "1500000000000" gives 1500000000000L.
         * A null, empty or non-numeric value throws NumberFormatException here and also in
         * compareTo, which calls this method.
         */
        public Long getPayDate() {
            return Long.parseLong(payDate);
        }

        public String getPayStatus() {
            return payStatus;
        }

        public Long getPayedAmount() {
            return payedAmount;
        }

        public Long getPenaltyAmount() {
            return penaltyAmount;
        }

        public Long getUnpaidAmount() {
            return unpaidAmount;
        }

        public void setDelayDay(Integer delayDay) {
            this.delayDay = delayDay;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setPayedAmount(Long payedAmount) {
            this.payedAmount = payedAmount;
        }

        public void setPenaltyAmount(Long penaltyAmount) {
            this.penaltyAmount = penaltyAmount;
        }

        public void setUnpaidAmount(Long unpaidAmount) {
            this.unpaidAmount = unpaidAmount;
        }

        @Override
        public int compareTo(LoanRow o) {
            // Compares the boxed Long values, so rows with pay dates 200 and 100 sort as 100 then
            // 200. Both rows must have a parsable pay date, or the comparison throws.
            return getPayDate().compareTo(o.getPayDate());
        }
    }
}
