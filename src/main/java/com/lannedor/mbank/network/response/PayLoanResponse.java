/*
 * Gson model for a loan payment reply: the amount applied, the balance afterwards, the currency,
 * the document number and title, and the loan's resulting state. Each getter returns the
 * deserialised value, or null when its key was absent.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayLoanResponse extends BaseResponse {

    /**
     * An Integer, while balance is a Long. Gson therefore reads applied_amount as an int, and a
     * value outside the int range fails deserialisation.
     */
    @Expose
    @SerializedName("applied_amount")
    private Integer appliedAmount;
    @Expose
    @SerializedName("balance")
    private Long balance;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("document_number")
    private String documentNumber;
    @Expose
    @SerializedName("document_title")
    private String documentTitle;
    /**
     * The loan state as a raw string, with no fixed set of values enforced here.
     */
    @Expose
    @SerializedName("loan_state")
    private String loanState;
    public Integer getAppliedAmount() {
        return this.appliedAmount;
    }

    public Long getBalance() {
        return this.balance;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public String getDocumentTitle() {
        return this.documentTitle;
    }

    public String getLoanState() {
        return this.loanState;
    }

    public void setAppliedAmount(Integer appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public void setLoanState(String loanState) {
        this.loanState = loanState;
    }
}
