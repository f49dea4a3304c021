/*
 * Persists one bill inquiry as a Sugar ORM row holding three strings: the inquiry number, a
 * display name and a type. Rows are loaded through the public no-arg constructor. New ones come
 * from the builder, reachable only through newBuilder, which copies its values through the
 * setters. Nothing is validated, so values never set stay null.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class InquiryBillHistory extends SugarRecord {
    /**
     * Column and table names for query clauses over these fields; they must match the field names.
     */
    public static final String INQUIRYNUMBER_COLUMN = "INQUIRY_NUMBER";
    public static final String BILLNAME_COLUMN = "BILL_NAME";
    public static final String TYPE_COLUMN = "TYPE";
    public static final String TABLE_NAME ="INQUIRY_BILL_HISTORY";
    private String inquiryNumber;
    private String billName;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getBillName() {
        return billName;
    }

    public String getInquiryNumber() {
        return inquiryNumber;
    }

    public String getType() {
        return type;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setInquiryNumber(String inquiryNumber) {
        this.inquiryNumber = inquiryNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    private InquiryBillHistory(Builder builder) {
        setInquiryNumber(builder.inquiryNumber);
        setBillName(builder.billName);
        setType(builder.type);
    }

    public InquiryBillHistory() {
    }

    public static final class Builder {
        private String inquiryNumber;
        private String billName;
        private String type;

        private Builder() {
        }

        public Builder billName(String val) {
            billName = val;
            return this;
        }

        public InquiryBillHistory build() {
            return new InquiryBillHistory(this);
        }

        public Builder inquiryNumber(String val) {
            inquiryNumber = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }
    }
}
