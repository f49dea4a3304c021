/*
 * Traffic fines of a car as the bill inquiry service returns them: the plate number, the total
 * and each fine.
 */
package com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.bill_fines;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    @SerializedName("plateNumber")
    private String plateNumber;
    @SerializedName("totalAmount")
    private Long totalAmount;
    @SerializedName("details")
    private List<Detail> details;

    public String getPlateNumber() {
        return plateNumber;
    }

    public Long getTotalAmount() {
        return totalAmount;
    }

    public List<Detail> getDetails() {
        return details == null ? new ArrayList<>() : details;
    }
}
