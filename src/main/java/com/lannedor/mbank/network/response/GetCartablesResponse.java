/*
 * Maps a page of cartable entries: total_records plus the kartabl_beans list of CartableBean
 * objects, each decoded as CartableBean describes.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCartablesResponse extends BaseResponse {

    public GetCartablesResponse() {
    }

    /**
     * Count sent by the server and kept apart from the list, never derived from the size of
     * cartablBeen; it is a boxed Long, so it is null when the key is absent.
     */
    @SerializedName("total_records")
    @Expose
    private Long totalRecord;
    @SerializedName("kartabl_beans")
    @Expose
    private List<CartableBean> cartablBeen;


    public List<CartableBean> getCartablBeen() {
        return cartablBeen;
    }

    public Long getTotalRecord() {
        return totalRecord;
    }

    public void setCartablBeen(List<CartableBean> cartablBeen) {
        this.cartablBeen = cartablBeen;
    }

    public void setTotalRecord(Long totalRecord) {
        this.totalRecord = totalRecord;
    }

    public GetCartablesResponse(Long totalRecord, List<CartableBean> cartablBeen) {
        this.totalRecord = totalRecord;
        this.cartablBeen = cartablBeen;
    }
}
