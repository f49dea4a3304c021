/*
 * One traffic fine: its bill and payment ids, amount, type, place and time.
 */
package com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.bill_fines;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the inquiry reply by their JSON keys; the payment id is read from
 * "paymentId" here, not "payId" as in the bill Data. Getters only, each fine arrives in the fines
 * Data list, amount stays null when absent, and dateTime remains unparsed text.
 */
public class Detail {

    @SerializedName("billId")
    private String billId;
    @SerializedName("paymentId")
    private String paymentId;
    @SerializedName("amount")
    private Long amount;
    @SerializedName("type")
    private String type;
    @SerializedName("location")
    private String location;
    @SerializedName("dateTime")
    private String dateTime;

    public String getBillId() {
        return billId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public Long getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getDateTime() {
        return dateTime;
    }
}
