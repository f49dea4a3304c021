/*
 * Builds a push request that carries nothing beyond what BasePushRequest holds, and its Builder is
 * the only way to create one.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BasePushRequest;

import org.jetbrains.annotations.NotNull;

public class DisableDefaultPushReceiverDeviceRequest extends BasePushRequest {

    private DisableDefaultPushReceiverDeviceRequest(@NotNull BasePushRequest.Builder builder) {
        super(builder);
    }

    public static final class Builder extends BasePushRequest.Builder {
        @NotNull
        @Override
        public <T extends BasePushRequest> T build() {
            // The cast is unchecked, so the caller's target type decides T, and assigning the
            // result to another subclass fails at that assignment.
            return (T) new DisableDefaultPushReceiverDeviceRequest(this);
        }
    }
}
