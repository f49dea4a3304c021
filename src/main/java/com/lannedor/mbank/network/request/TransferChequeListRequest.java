/*
 * Asks for a page of transferred cheques for a set of deposit numbers, with paging by offset and
 * length, a status filter and ordering fields, all written under snake_case keys. The request is
 * assembled through the Builder. build() passes the builder to BaseRequest's constructor, then
 * copies the six fields in. The request has no public constructor, so the Builder is the only way
 * to create one from outside.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransferChequeListRequest extends BaseRequest {

    @Expose
    @SerializedName("deposit_number_list")
    private ArrayList<String> depositNumberList;

    @Expose
    @SerializedName("include_status")
    private String includeStatus;

    /**
     * length and offset are boxed Integers, so an unset value stays null instead of 0. A default
     * Gson leaves null fields out of the JSON entirely.
     */
    @Expose
    @SerializedName("length")
    private Integer length;

    @Expose
    @SerializedName("offset")
    private Integer offset;

    @Expose
    @SerializedName("order_method")
    private String orderMethod;

    @Expose
    @SerializedName("order_type")
    private String orderType;

    /**
     * Returns the stored ArrayList typed as List, not a copy, so changes made through it alter the
     * request.
     */
    public List<String> getDepositNumberList() {
        return this.depositNumberList;
    }

    public String getIncludeStatus() {
        return this.includeStatus;
    }

    public Integer getLength() {
        return this.length;
    }

    public Integer getOffset() {
        return this.offset;
    }

    public String getOrderMethod() {
        return this.orderMethod;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public void setDepositNumberList(ArrayList<String> depositNumberList) {
        this.depositNumberList = depositNumberList;
    }

    public void setIncludeStatus(String includeStatus) {
        this.includeStatus = includeStatus;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setOrderMethod(String orderMethod) {
        this.orderMethod = orderMethod;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * The deposit list reference is shared with the builder, so later edits to that ArrayList show
     * up in this request.
     */
    private TransferChequeListRequest(Builder builder) {
        super(builder);
        setLength(builder.length);
        setOffset(builder.offset);
        setDepositNumberList(builder.depositNumberList);
        setIncludeStatus(builder.includeStatus);
        setOrderMethod(builder.orderMethod);
        setOrderType(builder.orderType);
    }

    public static final class Builder extends BaseRequest.Builder {
        /**
         * Both the builder method and the request setter take an ArrayList rather than a List, so
         * callers must pass an ArrayList.
         */
        private ArrayList<String> depositNumberList;
        private String includeStatus;
        private Integer length;
        private Integer offset;
        private String orderMethod;
        private String orderType;

        public Builder() {
        }

        public Builder depositNumberList(ArrayList<String> depositNumberList) {
            this.depositNumberList = depositNumberList;
            return this;
        }

        public Builder includeStatus(String includeStatus) {
            this.includeStatus = includeStatus;
            return this;
        }

        public Builder length(Integer length) {
            this.length = length;
            return this;
        }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public Builder orderMethod(String orderMethod) {
            this.orderMethod = orderMethod;
            return this;
        }

        public Builder orderType(String orderType) {
            this.orderType = orderType;
            return this;
        }

        /**
         * Hands the base builder to BaseRequest.Builder's constructor; the six cheque-list fields
         * start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public TransferChequeListRequest build() {
            return new TransferChequeListRequest(this);
        }
    }
}
