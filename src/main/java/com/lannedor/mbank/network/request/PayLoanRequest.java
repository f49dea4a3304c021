/*
 * Holds a loan repayment from a deposit, serialized by Gson as a request body and also rendered as
 * an SMS command by getSmsRequest. A Builder, made with either public constructor, gathers the
 * amount, custom deposit number, loan number and payment method. build passes it to the private
 * constructor, which copies each value through the setters after super has received the builder.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayLoanRequest extends BaseRequest implements SmsRequest {
    /**
     * Amount is a boxed Long and can be null; Gson then leaves the amount key out unless its
     * instance serializes nulls, and the SMS text contains the word null in that slot.
     */
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("custom_deposit_number")
    @Expose
    private String customDepositNumber;
    @SerializedName("loan_number")
    @Expose
    private String loanNumber;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;

    public Long getAmount() {
        return amount;
    }

    public String getCustomDepositNumber() {
        return customDepositNumber;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Puts the DEPOSIT_LOAN operation value, amount, custom deposit number and loan number between
     * smsSeparator marks, then a literal 0 with getDepositSmsAuth appended right after it with no
     * separator. paymentMethod is not part of the message. For amount 5000 the text runs
     * operation, 5000, deposit, loan, then 0 directly followed by the auth text.
     */
    @Override
    public String getSmsRequest() {
        return "" + SmsOperation.DEPOSIT_LOAN.getValue() + smsSeparator + amount + smsSeparator + customDepositNumber + smsSeparator + loanNumber + smsSeparator + "0" + getDepositSmsAuth();
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setCustomDepositNumber(String customDepositNumber) {
        this.customDepositNumber = customDepositNumber;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    private PayLoanRequest(Builder builder) {
        super(builder);
        setAmount(builder.amount);
        setCustomDepositNumber(builder.customDepositNumber);
        setLoanNumber(builder.loanNumber);
        setPaymentMethod(builder.paymentMethod);
    }

    public static final class Builder extends BaseRequest.Builder {
        private Long amount;
        private String customDepositNumber;
        private String loanNumber;
        private String paymentMethod;

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {
        }

        public PayLoanRequest.Builder amount(Long amount) {
            this.amount = amount;
            return this;
        }

        public PayLoanRequest.Builder customDepositNumber(String customDepositNumber) {
            this.customDepositNumber = customDepositNumber;
            return this;
        }

        public PayLoanRequest.Builder loanNumber(String loanNumber) {
            this.loanNumber = loanNumber;
            return this;
        }

        public PayLoanRequest.Builder paymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        @Override
        public PayLoanRequest build() {
            return new PayLoanRequest(this);
        }

    }

    @Override
    public void savePendingTransactionIntoDatabase(String requestUniqueID, long createDate) {
    }

}
