/*
 * Results of a fingerprint authentication, and the reasons it cannot run, reported by the
 * fingerprint handler to the activity that gives it.
 */
package com.lannedor.mbank.interfaces;

import android.app.Activity;

public interface FingerPrintManagerListener {
    Activity getActivity();

    void onFingerPrintAuthorized();

    void onSdkVersionNotSupported();

    void onHardwareNotDetect();

    void onPermissionDenied();

    void onKeyguardNotSecure();

    void onEnrolledFingerprintsNotExist();

    void onKeyGenerationFailed();

    void onCipherInitFailed();
}
