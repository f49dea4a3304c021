/*
 * A bill as the bill inquiry service returns it: bill id, payment id and the expiry times (epoch
 * milliseconds; null when the service gives none).
 */
package com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("billId")
    private String billId;
    @SerializedName("payId")
    private String payId;
    @SerializedName("expiredate")
    private Long expiredate;
    @SerializedName("defaultExpireDate")
    private Long defaultExpireDate;

    public String getBillId() {
        return billId;
    }

    public String getPayId() {
        return payId;
    }

    public Long getExpiredate() {
        return expiredate;
    }

    public Long getDefaultExpireDate() {
        return defaultExpireDate;
    }
}
