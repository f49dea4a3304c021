/*
 * Maps the result of an institutional transfer: currency, document date, institution title,
 * reference number and the balance of the source deposit. Every field is exposed and has a plain
 * getter and setter, with no logic in between.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstitutionalTransferResponse extends BaseResponse{

    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Primitive long, so a missing document_date reads as 0 rather than null, and callers cannot
     * tell an absent date from a zero one.
     */
    @Expose
    @SerializedName("document_date")
    private long documentDate;

    @Expose
    @SerializedName("institution_title")
    private String institutionTitle;

    @Expose
    @SerializedName("reference_number")
    private String referenceNumber;

    /**
     * Also primitive, so a missing balance reads as 0; unlike the boxed balance in
     * DepositBalanceResponse, there is never a null to check here.
     */
    @Expose
    @SerializedName("source_deposit_balance")
    private long sourceDepositBalance;


    public String getCurrency() {
        return currency;
    }

    public long getDocumentDate() {
        return documentDate;
    }

    public String getInstitutionTitle() {
        return institutionTitle;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public long getSourceDepositBalance() {
        return sourceDepositBalance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDocumentDate(long documentDate) {
        this.documentDate = documentDate;
    }

    public void setInstitutionTitle(String institutionTitle) {
        this.institutionTitle = institutionTitle;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setSourceDepositBalance(long sourceDepositBalance) {
        this.sourceDepositBalance = sourceDepositBalance;
    }
}
