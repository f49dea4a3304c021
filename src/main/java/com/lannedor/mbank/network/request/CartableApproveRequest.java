/*
 * Carries a cartable id, an action and a note for an approve request, serialized under Gson names,
 * with the id written as kartabl_id. The request constructor is private, so instances come only
 * from Builder.build(). That constructor runs the base constructor before copying the three
 * values.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableApproveRequest  extends BaseRequest {

    @Expose
    @SerializedName("kartabl_id")
    private String cartableId;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("note")
    private String note;

    public String getAction() {
        return action;
    }

    public String getCartableId() {
        return cartableId;
    }

    public String getNote() {
        return note;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private CartableApproveRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
        setAction(builder.action);
        setNote(builder.note);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;
        private String action;
        private String note;

        /**
         * Public here, unlike the transfer builders, so callers create it with new instead of a
         * factory method.
         */
        public Builder() {
            super();
        }

        /**
         * Starts from an existing base builder handed to BaseRequest.Builder's constructor; the
         * three fields start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder action(String action){
            this.action = action;
            return this;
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
        public CartableApproveRequest build() {
            // Each call returns a new request; unset fields stay null.
            return new CartableApproveRequest(this);
        }
    }
}
