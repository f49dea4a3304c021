/*
 * Fingerprint authentication on Samsung devices. Samsung phones from Android 6 on serve the
 * platform fingerprint API, so this handler runs the same checks and prompt as FingerPrintHandler
 * and keeps its own dialog for the activity to cancel.
 */
package com.lannedor.mbank.common;

import android.app.AlertDialog;
import android.content.Context;

import com.lannedor.mbank.interfaces.FingerPrintManagerListener;

public class SamsungFingerPrintHandler {

    private static SamsungFingerPrintHandler instance;
    public static AlertDialog fingerprintAuthenticationDialog;
    private final FingerPrintHandler handler;

    private SamsungFingerPrintHandler(Context context, FingerPrintManagerListener listener) {
        handler = FingerPrintHandler.getInstance(context, listener);
    }

    public static synchronized SamsungFingerPrintHandler getInstance(Context context, FingerPrintManagerListener listener) {
        instance = new SamsungFingerPrintHandler(context, listener);
        return instance;
    }

    public static boolean isFingerprintSupportedForSamsung(Context context) {
        return FingerPrintHandler.isSupportFingerPrint(context);
    }

    public void init() {
        handler.init();
    }

    public boolean isInitializeComplete() {
        return handler.isInitializeComplete();
    }

    public void startAuth() {
        handler.startAuth();
        fingerprintAuthenticationDialog = FingerPrintHandler.fingerprintAuthDialog;
    }
}
