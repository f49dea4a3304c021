/*
 * Carries the result of paying a loan from a card. It holds the card's balances after payment, the
 * payment date, the source card number, a switch reference and a tracking number, all mapped by
 * Gson from snake_case keys. Nothing is computed or checked; values pass through as received.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardPayLoanResponse extends BaseResponse {

    /**
     * Boxed Long, as is ledgerBalance. Either is null when missing, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("available_balance")
    @Expose
    private Long availableBalance;
    @SerializedName("ledger_balance")
    @Expose
    private Long ledgerBalance;
    /**
     * A String in whatever format the server sends. No parsing happens here.
     */
    @SerializedName("payment_date")
    @Expose
    private String paymentDate;
    @SerializedName("source_pan")
    @Expose
    private String sourcePan;
    @SerializedName("switch_response_rrn")
    @Expose
    private String switchResponseRrn;
    @SerializedName("tracking_number")
    @Expose
    private String trackingNumber;

    public Long getAvailableBalance() {
        return availableBalance;
    }

    public Long getLedgerBalance() {
        return ledgerBalance;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getSourcePan() {
        return sourcePan;
    }

    public String getSwitchResponseRrn() {
        return switchResponseRrn;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setAvailableBalance(Long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setLedgerBalance(Long ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setSourcePan(String sourcePan) {
        this.sourcePan = sourcePan;
    }

    public void setSwitchResponseRrn(String switchResponseRrn) {
        this.switchResponseRrn = switchResponseRrn;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
}
