/*
 * Reads only the done key of a username change reply, kept as a plain string; nothing else is
 * added to BaseResponse.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeUsernameResponse extends BaseResponse {

    @Expose @SerializedName("done")
    private String done;

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public ChangeUsernameResponse() {
    }
}
