/*
 * Carries a server reply listing deposits linked to the user, decoded by Gson from snake_case JSON
 * keys into string fields through the @SerializedName mappings. Each RelatedDeposit is a plain
 * holder whose values stay exactly as received. The one derived value is isMultiSignature, which
 * reads depositWithdrawalOption. RelatedDeposit is a non-static inner class, so any instance built
 * in code must be created through an enclosing AccountListResponse.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AccountListResponse extends BaseResponse {

    @SerializedName("related_deposits")
    @Expose
    private List<RelatedDeposit> relatedDeposits = new ArrayList<>();

    public List<RelatedDeposit> getRelatedDeposits() {
        return relatedDeposits;
    }

    public void setRelatedDeposits(List<RelatedDeposit> relatedDeposits) {
        this.relatedDeposits = relatedDeposits;
    }

    /**
     * Being non-static, every instance holds a hidden reference to its enclosing response. Code
     * outside the outer class must write outer.new RelatedDeposit() to create one.
     */
    public class RelatedDeposit {

        @SerializedName("balance")
        @Expose
        private String balance;
        @SerializedName("card_status")
        @Expose
        private String cardState;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("deposit_number")
        @Expose
        private String depositNumber;
        @SerializedName("deposit_withdrawal_option")
        @Expose
        private String depositWithdrawalOption;
        @SerializedName("expire_date")
        @Expose
        private String expireDate;
        @SerializedName("group")
        @Expose
        private String group;
        @SerializedName("iban")
        @Expose
        private String iban;
        @SerializedName("pan")
        @Expose
        private String pan;
        @SerializedName("title")
        @Expose
        private String title;

        public String getBalance() {
            return balance;
        }

        public String getCardState() {
            return cardState;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDepositNumber() {
            return depositNumber;
        }

        public String getDepositWithdrawalOption() {
            return depositWithdrawalOption;
        }

        /**
         * Marked nullable, so callers must handle a null expire date. The field stays null when
         * the key is absent from the reply.
         */
        @Nullable
        public String getExpireDate() {
            return expireDate;
        }

        public String getGroup() {
            return group;
        }

        public String getIban() {
            return iban;
        }

        public String getPan() {
            return pan;
        }

        public String getTitle() {
            return title;
        }


        /**
         * The constant goes first in equals, so a null option returns false instead of throwing.
         * The match is exact and case-sensitive: "MASHRUT" gives true, while "mashrut" or "
         * MASHRUT" give false.
         */
        public boolean isMultiSignature() {
            return "MASHRUT".equals(depositWithdrawalOption);
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setCardState(String cardState) {
            this.cardState = cardState;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDepositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
        }

        /**
         * Changing this value also changes the result of isMultiSignature, which derives nothing
         * else and keeps no cached copy.
         */
        public void setDepositWithdrawalOption(String depositWithdrawalOption) {
            this.depositWithdrawalOption = depositWithdrawalOption;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setIban(String iban) {
            this.iban = iban;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

}
