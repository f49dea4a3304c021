/*
 * Sends a device's manufacturer and model in a push-service request built on BasePushRequest. The
 * Builder collects both strings, and build passes it to the private constructor, which lets super
 * take the base push fields and then sets these two.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BasePushRequest;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class SetDefaultPushReceiverDeviceRequest extends BasePushRequest {
    @SerializedName("deviceManufacturer")
    private String deviceManufacturer;
    @SerializedName("deviceModel")
    private String deviceModel;

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    private SetDefaultPushReceiverDeviceRequest(SetDefaultPushReceiverDeviceRequest.Builder builder) {
        super(builder);
        setDeviceManufacturer(builder.deviceManufacturer);
        setDeviceModel(builder.deviceModel);
    }

    public static final class Builder extends BasePushRequest.Builder {
        private String deviceManufacturer;
        private String deviceModel;

        public SetDefaultPushReceiverDeviceRequest.Builder deviceManufacturer(String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        public SetDefaultPushReceiverDeviceRequest.Builder deviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        /**
         * The generic return type lets the caller choose T; the cast is unchecked, so assigning
         * the result to another BasePushRequest subtype fails with a ClassCastException at the
         * call site.
         */
        @NotNull
        @Override
        public <T extends BasePushRequest> T build() {
            return (T) new SetDefaultPushReceiverDeviceRequest(this);
        }
    }
}
