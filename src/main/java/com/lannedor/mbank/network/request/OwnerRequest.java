/*
 * Describes an owner lookup for a number, type and pan, usable both as a Gson-serialized request
 * body and, through getSmsRequest, as an SMS command string. Instances come only from the private
 * constructor via Builder.build, reached through either newBuilder overload. isForNotif is copied
 * from the builder but has no getter or setter here.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OwnerRequest extends BaseRequest implements SmsRequest {
    /**
     * Initialised to false, but the constructor always overwrites it with the builder's value,
     * which is also false unless isForNotif was called.
     */
    @SerializedName("isForNotif")
    @Expose
    private boolean isForNotif = false;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("type")
    @Expose
    private String type;


    public static OwnerRequest.Builder newBuilder() {
        return new OwnerRequest.Builder();
    }

    public String getNumber() {
        return number;
    }

    public String getPan() {
        return pan;
    }

    /**
     * Joins the OWNER operation value, number, type and pan with smsSeparator, then a fixed
     * trailing field; a null field appears as the text null. For number 12, type A and pan 34 the
     * parts come in the order operation, 12, A, 34, fixed field, each pair split by smsSeparator.
     */
    @Override
    public String getSmsRequest() {
        return "" + SmsOperation.OWNER.getValue() + smsSeparator + number + smsSeparator + type + smsSeparator + pan + smsSeparator + "6660";

    }

    public String getType() {
        return type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setType(String type) {
        this.type = type;
    }

    private OwnerRequest(OwnerRequest.Builder builder) {
        super(builder);
        this.number = builder.number;
        this.type = builder.type;
        this.pan = builder.pan;
        this.isForNotif = builder.isForNotif;
    }

    /**
     * Starts from an existing base request builder; the matching Builder constructor is private,
     * so this is the only way to do that.
     */
    public static OwnerRequest.Builder newBuilder(BaseRequest.Builder builder) {
        return new OwnerRequest.Builder(builder);
    }

    @Override
    public void savePendingTransactionIntoDatabase(String requestUniqueID, long createDate) {
    }

    public static final class Builder extends BaseRequest.Builder {
        private String number;
        private String pan;
        private String type;
        private boolean isForNotif;

        public OwnerRequest.Builder isForNotif(boolean val) {
            isForNotif = val;
            return this;
        }

        public OwnerRequest.Builder number(String number) {
            this.number = number;
            return this;
        }

        public OwnerRequest.Builder pan(String pan) {
            this.pan = pan;
            return this;
        }

        public OwnerRequest.Builder type(String type) {
            this.type = type;
            return this;
        }

        private Builder() {
        }

        private Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public OwnerRequest build() {
            return new OwnerRequest(this);
        }
    }
}
