/*
 * Describes a request that lists cartable items, with an optional cartable id, paging values and a
 * list of status filters, all serialised by Gson. A Builder collects these, and it can grow or
 * shrink the status list one entry at a time before build() copies everything in through the
 * setters. The public five-argument constructor takes its values from the arguments and uses the
 * builder only for the base fields, so the builder's own fields are ignored on that path.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetCartablesRequest extends BaseRequest {

    @Expose
    @SerializedName("kartabl_id")
    private String cartableId;

    @Expose
    @SerializedName(value = "length")
    private Long length;

    @Expose
    @SerializedName(value = "offset")
    private Long offset;

    /**
     * With Gson's default settings a null list is left out of the body, whereas an empty list is
     * sent as an empty array.
     */
    @Expose
    @SerializedName(value = "status")
    private List<CartableStatus> status = null;

    /**
     * Uses the private no-argument Builder, so base settings start at their defaults and the
     * status list starts null until addStatus or status sets it.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCartableId() {
        return cartableId;
    }

    public Long getLength() {
        return length;
    }

    public Long getOffset() {
        return offset;
    }

    public List<CartableStatus> getStatus() {
        return status;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public void setStatus(List<CartableStatus> status) {
        this.status = status;
    }

    /**
     * The builder argument supplies only the base fields here; its cartableId, length, offset and
     * status are never read.
     */
    public GetCartablesRequest(Builder builder, String cartableId, Long length, Long offset, List<CartableStatus> status) {
        super(builder);
        this.cartableId = cartableId;
        this.length = length;
        this.offset = offset;
        this.status = status;
    }

    private GetCartablesRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
        setLength(builder.length);
        setOffset(builder.offset);
        setStatus(builder.status);
    }

    public static final class Builder extends BaseRequest.Builder {

        private String cartableId;
        private Long length;
        private Long offset;
        private List<CartableStatus> status;

        private Builder() {
        }

        /**
         * Unlike the no-argument builder, this one starts with an empty status list, so build()
         * sends an empty array rather than leaving the field out.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
            status = new ArrayList<>();
        }

        public Builder length(Long val) {
            length = val;
            return this;
        }

        public Builder offset(Long val) {
            offset = val;
            return this;
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, so addStatus and removeStatus
         * later change that same list.
         */
        public Builder status(List<CartableStatus> val) {
            status = val;
            return this;
        }

        /**
         * Creates the list on first use, so newBuilder().addStatus(x) gives a one-element list,
         * and adding the same status twice keeps both entries.
         */
        public Builder addStatus(CartableStatus status) {
            if (this.status == null) {
                this.status = new ArrayList<>();
            }
            this.status.add(status);
            return this;
        }

        /**
         * Removes only the first matching entry by its index; a status that is absent, or a null
         * list, leaves the builder unchanged.
         */
        public Builder removeStatus(CartableStatus status) {
            if (this.status != null && this.status.contains(status)){
                this.status.remove(this.status.indexOf(status));
            }
            return this;
        }

        public Builder cartableId(String val) {
            cartableId = val;
            return this;
        }

        @Override
        public GetCartablesRequest build() {
            return new GetCartablesRequest(this);
        }
    }


}
