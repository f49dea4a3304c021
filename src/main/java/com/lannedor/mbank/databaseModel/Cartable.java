/*
 * A Sugar ORM record for one cartable entry: its id, amount, source description, status and an
 * extraData string. Sugar ORM fills it through the empty constructor and the setters when it loads
 * rows. Callers can instead use Builder, whose bean step stores a whole CartableBean as Gson JSON
 * in extraData. The class only carries data and runs no query or save itself.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.network.response.CartableBean;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Cartable extends SugarRecord implements Serializable {
    @Ignore
    private static final String SOURCE_DEP_NUM_JSON_KEY = "source_deposit";
    @Ignore
    private static final String DESTINATION_DEP_NUM_JSON_KEY = "destination_deposit";
    @Ignore
    private static final String DESTINATION_DESC_JSON_KEY = "destination_comment";
    @Ignore
    private static final String CARTABLE_USER_JSON_KEY = "kartabl_user_beans";
    @Ignore
    private static final String EXPIRATION_DATE_JSON_KEY = "expiration_date";

    private String cartableId;
    private long amount;
    private String sourceDescription;
    private CartableStatus status;
    /**
     * Holds whatever text Builder.bean produced, which is the JSON form of a CartableBean. Turning
     * it back into a bean is left to the caller.
     */
    private String extraData;

    public long getAmount() {
        return amount;
    }

    public String getCartableId() {
        return cartableId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public CartableStatus getStatus() {
        return status;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    public void setStatus(CartableStatus status) {
        this.status = status;
    }

    /**
     * Sugar ORM needs this empty constructor to create instances when it loads rows. Fields keep
     * their defaults until the setters run.
     */
    public Cartable() {
    }

    /**
     * Copies every builder value through the setters. A builder step that was never called leaves
     * null here, or 0 for amount.
     */
    private Cartable(Builder builder) {
        setCartableId(builder.cartableId);
        setAmount(builder.amount);
        setSourceDescription(builder.sourceDescription);
        setStatus(builder.status);
        setExtraData(builder.extraData);
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private String cartableId;
        private long amount;
        private String sourceDescription;
        private CartableStatus status;
        private String extraData;

        private Builder() {
        }

        public Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        /**
         * Serializes the bean with a new Gson into extraData and replaces any earlier value. A
         * null bean gives the text null, not a null field, because Gson writes JSON null as that
         * text.
         */
        public Builder bean(CartableBean bean) {
            Gson gson = new Gson();
            this.extraData = gson.toJson(bean);
            return this;
        }

        public Cartable build() {
            return new Cartable(this);
        }

        public Builder cartableId(String cartableId) {
            this.cartableId = cartableId;
            return this;
        }

        public Builder sourceDescription(String sourceDescription) {
            this.sourceDescription = sourceDescription;
            return this;
        }

        public Builder status(CartableStatus status) {
            this.status = status;
            return this;
        }
    }
}
