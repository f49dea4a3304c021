/*
 * Carries a single cartable id, written as kartabl_id, for a detail request. The private
 * constructor means instances come only from Builder.build(), which runs the base constructor and
 * then copies the id.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableDetailRequest extends BaseRequest {

    @Expose
    @SerializedName("kartabl_id")
    private String cartableId;

    public String getCartableId() {
        return cartableId;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    private CartableDetailRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;

        public Builder() {
            super();
        }

        /**
         * Reuses an existing base builder through BaseRequest.Builder's constructor; the id starts
         * null until cartableId(...) is called.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder cartableId(String cartableId){
            this.cartableId = cartableId;
            return this;
        }

        @Override
        public CartableDetailRequest build() {
            return new CartableDetailRequest(this);
        }
    }
}
