/*
 * Carries a bill payment result: payment date, referral number and resulting balance. It can be
 * filled by Gson from JSON or assembled through its Builder. The Builder fills only the session
 * id, referral number and pay date, so balance stays null on built instances.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillPaymentResponse extends BaseResponse {

    @SerializedName("pay_date")
    @Expose
    private String payDate;
    @SerializedName("referral_number")
    @Expose
    private String referralNumber;
    @SerializedName("balance")
    @Expose
    private Long balance;

    /**
     * Each call returns a fresh Builder whose fields all start as null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public Long getBalance() {
        return balance;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setReferralNumber(String referralNumber) {
        this.referralNumber = referralNumber;
    }

    /**
     * Copies the builder's values through the setters, including the session id setter inherited
     * from BaseResponse. Any builder field left unset is passed on as null.
     */
    private BillPaymentResponse(Builder builder) {
        setSessionId(builder.sessionId);
        setReferralNumber(builder.referralNumber);
        setPayDate(builder.payDate);
    }


    public static final class Builder {
        private String payDate;
        private String referralNumber;
        private String sessionId;

        private Builder() {
        }

        /**
         * Returns a new instance on every call, so one builder can produce several independent
         * responses. Later builder changes do not touch responses already built.
         */
        public BillPaymentResponse build() {
            return new BillPaymentResponse(this);
        }

        public Builder payDate(String val) {
            payDate = val;
            return this;
        }

        public Builder referralNumber(String val) {
            referralNumber = val;
            return this;
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }
    }
}
