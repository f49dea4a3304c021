/*
 * Remembers the owner name that the bank returned for an account number, card or IBAN, so a
 * later transfer to the same number can show the owner without asking again. Rows are looked up
 * by the number column.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class Cache extends SugarRecord {

    private String number;
    private String owner;
    private String type;

    public Cache() {
    }

    private Cache(Builder builder) {
        number = builder.number;
        owner = builder.owner;
        type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getNumber() {
        return number;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public static final class Builder {
        private String number;
        private String owner;
        private String type;

        private Builder() {
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder owner(String val) {
            owner = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Cache build() {
            return new Cache(this);
        }
    }
}
