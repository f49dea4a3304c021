/*
 * Common part of every bank API reply: the error code and message that the server sets on a
 * refused request (AppCallback reads them to pick its callback) and the session id it hands back.
 */
package com.lannedor.mbank.network.BaseModel;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_message")
    private String errorMessage;

    @SerializedName("session_id")
    private String sessionId;

    public BaseResponse() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
