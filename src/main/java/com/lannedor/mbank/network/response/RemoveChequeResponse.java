/*
 * Gson model for the cheque removal reply, which carries only the text of the "done" key.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveChequeResponse extends BaseResponse {

    /**
     * Kept as a string, not a boolean, so callers compare text. It is null when the key is absent.
     */
    @Expose
    @SerializedName("done")
    private String done;

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

}
