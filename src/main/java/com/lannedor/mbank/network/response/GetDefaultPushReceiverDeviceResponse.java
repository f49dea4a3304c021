/*
 * The push server's reply naming the device that receives the user's pushes by its device id;
 * none while the user has named no device.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BasePushResponse;
import com.google.gson.annotations.SerializedName;

public class GetDefaultPushReceiverDeviceResponse extends BasePushResponse {

    @SerializedName("deviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
