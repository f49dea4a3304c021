/*
 * Carries a loan repayment made with a card, holding an apply amount, a loan number and the card
 * pan, as a Gson request body. Through SmsRequest the same object can also render itself as SMS
 * text. The nested Builder can start empty or from an existing BaseRequest.Builder, and build()
 * copies the three values.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardPayLoanRequest extends BaseRequest implements SmsRequest {

    /**
     * applyAmount is a boxed Long, so an unset amount is null. Under Gson's default settings it is
     * left out of the JSON, and in the SMS text it appears as the word null.
     */
    @Expose
    @SerializedName("apply_amount")
    private Long applyAmount;
    @Expose
    @SerializedName("loan_number")
    private String loanNumber;
    @Expose
    @SerializedName("pan")
    private String pan;

    public Long getApplyAmount() {
        return applyAmount;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public String getPan() {
        return pan;
    }

    /**
     * The text is the CARD_LOAN value, separator, applyAmount, separator and loanNumber, followed
     * by getCardSmsAuth(). The pan is not included. For example, an amount of 5000 and loan L1
     * give that operation value, separator, 5000, separator, L1, then the auth suffix.
     */
    @Override
    public String getSmsRequest() {
        return "" + SmsOperation.CARD_LOAN.getValue() + smsSeparator + applyAmount + smsSeparator + loanNumber + getCardSmsAuth();
    }

    /**
     * Empty, so no pending transaction is stored when this request goes out by SMS.
     */
    @Override
    public void savePendingTransactionIntoDatabase(String cif, long ring) {

    }

    public void setApplyAmount(Long applyAmount) {
        this.applyAmount = applyAmount;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }



    /**
     * Reached only through build(). The three fields are copied after the superclass has taken the
     * base part.
     */
    private CardPayLoanRequest(Builder builder) {
        super(builder);
        setApplyAmount(builder.applyAmount);
        setLoanNumber(builder.loanNumber);
        setPan(builder.pan);
    }

    public static final class Builder extends BaseRequest.Builder {
        private Long applyAmount;
        private String loanNumber;
        private String pan;

        public Builder() {
        }

        /**
         * Setters return this for chaining, as in new
         * Builder().applyAmount(5000L).loanNumber("L1").pan(p).build().
         */
        public Builder applyAmount(Long val) {
            applyAmount = val;
            return this;
        }

        public Builder loanNumber(String val) {
            loanNumber = val;
            return this;
        }

        public Builder pan(String val) {
            pan = val;
            return this;
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public CardPayLoanRequest build() {
            return new CardPayLoanRequest(this);
        }
    }
}
