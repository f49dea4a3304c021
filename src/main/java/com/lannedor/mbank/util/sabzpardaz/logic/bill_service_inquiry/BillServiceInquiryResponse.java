/*
 * Base of the bill inquiry messages; the inquiry request adds its own fields to it. The answer
 * carries the inquired bill under "data".
 */
package com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry;

import com.google.gson.annotations.SerializedName;

public class BillServiceInquiryResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
