/*
 * Carries a cartable id, written as kartabl_id, and a note for an execute request. Instances come
 * only from Builder.build(), because the constructor is private. The base constructor runs before
 * the two values are copied.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableExecuteRequest extends BaseRequest {

    @Expose
    @SerializedName("kartabl_id")
    private String cartableId;
    @Expose
    @SerializedName("note")
    private String note;

    public String getCartableId() {
        return cartableId;
    }

    public String getNote() {
        return note;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private CartableExecuteRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
        setNote(builder.note);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;
        private String note;

        /**
         * Public, so callers create the builder directly with new.
         */
        public Builder() {
            super();
        }

        /**
         * Reuses an existing base builder; the id and note start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder cartableId(String cartableId){
            this.cartableId = cartableId;
            return this;
        }

        public Builder note(String note){
            this.note = note;
            return this;
        }

        @Override
        public CartableExecuteRequest build() {
            // Returns a new request each call, with unset fields left null.
            return new CartableExecuteRequest(this);
        }
    }
}
