/*
 * Adapts the platform BiometricPrompt.AuthenticationCallback to an AuthenticationListener. Success
 * passes the platform result through unchanged, and an error becomes an Exception carrying the
 * code and the message.
 */
package app.biometric;

import android.hardware.biometrics.BiometricPrompt;

import java.util.Objects;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final AuthenticationListener listener;

    public BiometricAuthCallback(AuthenticationListener listener) {
        super();
        this.listener = listener;
    }

    @Override final public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        Objects.toString(errString);
        // Example: code 7 with text "Too many attempts" gives "Biometric authentication error [7]:
        // Too many attempts". A null text shows up as "null".
        Exception error = new Exception("Biometric authentication error [" + errorCode + "]: " + errString);
        this.listener.onError(error);
    }

    @Override final public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        this.listener.onAuthenticated(authenticationResult);
    }
}
