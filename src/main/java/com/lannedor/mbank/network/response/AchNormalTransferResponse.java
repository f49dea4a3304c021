/*
 * Holds the result of an ACH transfer as Gson-mapped fields: the balance afterwards, factor and
 * reference identifiers, and two separate status strings. Nothing is derived or checked; each
 * value is read and written as received.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AchNormalTransferResponse extends BaseResponse {

    @SerializedName("balance")
    @Expose
    private Long balance;
    @SerializedName("factor_number")
    @Expose
    private String factorNumber;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    /**
     * Kept apart from transferStatus below. The two come from different JSON keys, and no code
     * here relates one to the other.
     */
    @SerializedName("transaction_status")
    @Expose
    private String transactionStatus;
    @SerializedName("transfer_status")
    @Expose
    private String transferStatus;

    public AchNormalTransferResponse() {
    }

    public Long getBalance() {
        return balance;
    }

    public String getFactorNumber() {
        return factorNumber;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setFactorNumber(String factorNumber) {
        this.factorNumber = factorNumber;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

}
