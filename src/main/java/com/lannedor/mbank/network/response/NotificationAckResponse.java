/*
 * Holds a single flag that says whether a notification should be displayed, set through the
 * constructor or the setter.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NotificationAckResponse extends BaseResponse {

    @SerializedName("displayNotification")
    private boolean displayNotification;

    /**
     * Lets a caller build the object directly with the flag already set.
     */
    public NotificationAckResponse(boolean displayNotification) {
        this.displayNotification = displayNotification;
    }

    public boolean getDisplayNotification() {
        return displayNotification;
    }

    public void setDisplayNotification(boolean displayNotification) {
        this.displayNotification = displayNotification;
    }

}
