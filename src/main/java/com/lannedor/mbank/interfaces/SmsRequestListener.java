/*
 * Outcome of sending a request by SMS: sent, not sent, permission missing, too long, encryption
 * failed, or the operation cannot go by SMS.
 */
package com.lannedor.mbank.interfaces;

public abstract class SmsRequestListener {
    public abstract void onSmsSendComplete(int requestId, int requestCount);

    public abstract void onSmsNotSend(int requestId, int requestCount);

    public abstract void onSmsPermissionNotGranted(int requestId);

    public abstract void onSmsSizeOverload(int requestId);

    public abstract void onSmsEncryptionFailed(int errorCode);

    public abstract void onSmsOperationNotSupported(int errorCode, String message);
}
