/*
 * Reads the code and message of a ticket generation reply into public fields, which callers read
 * directly since there are no accessors.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenerateTicketResponse extends BaseResponse {

    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("message")
    @Expose
    public String message;
}
