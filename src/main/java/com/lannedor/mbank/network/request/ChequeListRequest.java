/*
 * Queries cheques by cheque book number, cheque number and deposit number, with length and offset,
 * each sent under a snake_case JSON key. Values are collected on the Builder, and build() calls
 * the private constructor, which first hands the Builder to BaseRequest and then copies all five
 * fields through the setters. Any field left unset is null, and Gson's default settings leave null
 * fields out of the body, so a caller can send only the criteria it needs.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChequeListRequest extends BaseRequest {
    @Expose
    @SerializedName("cheque_book_number")
    private String chequeBookNumber;
    @Expose
    @SerializedName("cheque_number")
    private String chequeNumber;
    @Expose
    @SerializedName("deposit_number")
    private String depositNumber;
    /**
     * Being Integer, an unset value stays null instead of 0, so default Gson omits it.
     */
    @Expose
    @SerializedName("length")
    private Integer length;
    @Expose
    @SerializedName("offset")
    private Integer offset;

    public String getChequeBookNumber() {
        return chequeBookNumber;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setChequeBookNumber(String chequeBookNumber) {
        this.chequeBookNumber = chequeBookNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * Java requires super(builder) first; the five setters after it each write their own field, so
     * their order does not matter.
     */
    private ChequeListRequest(ChequeListRequest.Builder builder) {
        super(builder);

        setLength(builder.length);
        setOffset(builder.offset);
        setChequeBookNumber(builder.chequeBookNumber);
        setChequeNumber(builder.chequeNumber);
        setDepositNumber(builder.depositNumber);
    }

    public static final class Builder extends BaseRequest.Builder {

        private String chequeBookNumber;
        private String chequeNumber;
        private String depositNumber;
        private Integer length;
        private Integer offset;

        public Builder() { }

        public Builder chequeBookNumber(String chequeBookNumber) {
            this.chequeBookNumber = chequeBookNumber;
            return this; }

        public Builder chequeNumber(String chequeNumber) {
            this.chequeNumber = chequeNumber;
            return this; }

        public Builder depositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
            return this; }

        public Builder length(Integer length) {
            this.length = length;
            return this; }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this; }

        /**
         * Reuses base-level settings from another builder; all five cheque fields start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        /**
         * Can be called more than once; each call yields a new request from the Builder's current
         * values.
         */
        public ChequeListRequest build() {
            return new ChequeListRequest(this); }

    }

}
