/*
 * Holds the mid, number and type of a bill inquiry, serialized by Gson under those three keys. A
 * standalone Builder collects the values, and its build() calls the private constructor. The class
 * extends BillServiceInquiryResponse rather than BaseRequest, so it takes no base builder and
 * inherits whatever that class declares.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.BillServiceInquiryResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillinquiryRequest extends BillServiceInquiryResponse {

    /**
     * Gson also serializes fields declared in superclasses. Any exposed fields of
     * BillServiceInquiryResponse would therefore appear in the same JSON next to these three.
     */
    @Expose
    @SerializedName("mid")
    private String mid;

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("type")
    private String type;


    public String getMid() {
        return mid;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * The superclass's no-argument constructor runs implicitly before these setters. Any value not
     * set on the builder stays null.
     */
    private BillinquiryRequest(Builder builder) {
        setNumber(builder.number);
        setType(builder.type);
        setMid(builder.mid);

    }

    /**
     * Not derived from BaseRequest.Builder, so no base settings are carried over. All three fields
     * start null.
     */
    public static final class Builder {
        private String mid;
        private String number;
        private String type;


        public Builder() {
        }

        public Builder mid(String val) {
            mid = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public BillinquiryRequest build() {
            return new BillinquiryRequest(this);
        }
    }
}
