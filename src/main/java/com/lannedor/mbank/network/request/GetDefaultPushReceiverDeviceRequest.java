/*
 * Builds a push request that adds no fields of its own to BasePushRequest, and only its nested
 * Builder can create one.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BasePushRequest;

import org.jetbrains.annotations.NotNull;

public class GetDefaultPushReceiverDeviceRequest extends BasePushRequest {

    private GetDefaultPushReceiverDeviceRequest(@NotNull BasePushRequest.Builder builder) {
        super(builder);
    }

    public static final class Builder extends BasePushRequest.Builder {
        @NotNull
        @Override
        public <T extends BasePushRequest> T build() {
            // The generic cast is unchecked, so the type the caller expects decides T, and
            // assigning to another push request subclass fails at that assignment.
            return (T) new GetDefaultPushReceiverDeviceRequest(this);
        }
    }
}
