/*
 * Persists a merchant id with a display name as a Sugar ORM row. It can be made with the
 * two-argument constructor or through newBuilder; both just assign the values, with no checks. The
 * no-arg constructor serves loading rows.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class Institute extends SugarRecord {

    /**
     * Column names for query clauses; ID is the row key that SugarRecord supplies.
     */
    public static final String ID_COLUMN = "ID";
    public static final String MERCHANT_ID_COLUMN = "MERCHANT_ID";
    public static final String NAME_COLUMN = "NAME";
    private long merchantId;
    private String name;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Institute() {
    }

    public Institute(long merchantId, String name) {
        this.merchantId = merchantId;
        this.name = name;
    }

    private Institute(Builder builder) {
        setMerchantId(builder.merchantId);
        setName(builder.name);
    }

    public static final class Builder {
        private long merchantId;
        private String name;

        private Builder() {
        }


        public Institute build() {
            return new Institute(this);
        }

        public Builder merchantId(long val) {
            merchantId = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }
    }
}
