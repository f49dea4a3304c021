/*
 * Receives a card PIN to set or change, with the authenticated request builder, the current PIN
 * and the new one.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public interface CardStateListener {
    void onPinSet(BaseRequest.Builder authenticatedBuilder, String currentPin, String newPin);

    void onPinChanged(BaseRequest.Builder authenticatedBuilder, String currentPin, String newPin);
}
