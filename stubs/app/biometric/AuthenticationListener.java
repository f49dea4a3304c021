package app.biometric;

import android.hardware.biometrics.BiometricPrompt;

/**
 * Stand-in for the biometric plugin's authentication listener (a renamed library internal): the
 * end of a biometric prompt, either its result or the error that stopped it.
 */
public interface AuthenticationListener {
    void onAuthenticated(BiometricPrompt.AuthenticationResult result);

    void onError(Exception error);
}
