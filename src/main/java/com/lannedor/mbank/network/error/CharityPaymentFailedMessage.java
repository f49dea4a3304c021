/*
 * Error body of a refused charity payment: time, code, message, the message to show, and status.
 */
package com.lannedor.mbank.network.error;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these five fields from the JSON keys named in each SerializedName when an error body
 * is parsed. The constructor sets all five at once when one is built directly.
 */
public class CharityPaymentFailedMessage {

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("displayMessage")
    private String displayMessage;

    @SerializedName("status")
    private int status;

    public CharityPaymentFailedMessage(long timestamp, int code, String message, String displayMessage, int status) {
        this.timestamp = timestamp;
        this.code = code;
        this.message = message;
        this.displayMessage = displayMessage;
        this.status = status;
    }

    /**
     * This is the only getter, so of the five fields only the display message is read back.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }
}
