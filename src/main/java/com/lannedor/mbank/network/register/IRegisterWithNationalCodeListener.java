/*
 * Outcome of RegisterWithNationalCodeService's verification code request: sent, a missing
 * parameter, or an error with the server's message.
 */
package com.lannedor.mbank.network.register;

public abstract class IRegisterWithNationalCodeListener {

    public abstract void onSuccess();

    public abstract void onEmptyParams(String errorMessage);

    public abstract void onError(String errorMessage);
}
