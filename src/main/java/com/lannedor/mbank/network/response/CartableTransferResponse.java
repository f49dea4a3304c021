/*
 * Carries the single cartable id returned under the kartabl_id key; the id can be set by the
 * setter, the constructor or the chaining withCartableId.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableTransferResponse extends BaseResponse {

    @SerializedName("kartabl_id")
    @Expose
    private String CartableId;

    public String getCartableId() {
        return CartableId;
    }

    public void setCartableId(String cartableId) {
        CartableId = cartableId;
    }

    /**
     * Sets the id and returns this same instance, not a copy, so the call can be chained.
     */
    public CartableTransferResponse withCartableId(String cartableId) {
        CartableId = cartableId;
        return this;
    }

    public CartableTransferResponse(String cartableId) {
        CartableId = cartableId;
    }

    public CartableTransferResponse() {
    }
}
