/*
 * Receives the end of an authentication flow: the request builder carrying the credentials the
 * user gave, or the news that registration or the card details are not complete yet. The request
 * code and id are the ones the caller started the flow with, handed back unchanged.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public interface AuthenticationListener {
    void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId);

    void onRegisterNotComplete(int requestCode, long requestId);

    void onCardInformationNotComplete(int requestCode, long requestId);
}
