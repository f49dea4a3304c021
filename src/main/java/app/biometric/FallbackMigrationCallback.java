/*
 * Continues a stored-data migration once a biometric prompt succeeds. Both kinds pass the
 * authenticated cipher to cipherFactory.g and load the entries from preferences with the result.
 * They then run an optional cleanup, gated by cipherFactory.b() and config.isCleanupEnabled(), and
 * apply the store adapter to the holder. Kind 0 then writes the entries back through a j_2 from
 * cipherFactory.e, saves it as the holder's storageCipher, and reports success. Other kinds
 * instead fetch a Cipher from cipherFactory.d(context).u(context) and start a second
 * authentication that carries the loaded entries forward. Every failure reaches callback.onError.
 */
package app.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;

import callbacks.CallbackLambda;

import com.it_nomads.fluttersecurestorage.ciphers.j_2;

import dispatch.TaggedLambda;

import app.internal.ServiceAdapter;

import java.util.HashMap;

import javax.crypto.Cipher;

public final class FallbackMigrationCallback implements AuthenticationListener {
    public final int kind;
    /**
     * Supplies the context, cipherFactory, config and helper methods, and receives the new
     * storageCipher on kind 0.
     */
    public final MessageControllerHolder owner;
    public final Cipher cipher;
    public final SharedPreferences preferences;
    public final ServiceAdapter store;
    public final CallbackLambda callback;

    public FallbackMigrationCallback(MessageControllerHolder owner, Cipher cipher, SharedPreferences preferences, ServiceAdapter store, CallbackLambda callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.cipher = cipher;
        this.preferences = preferences;
        this.store = store;
        this.callback = callback;
    }

    @Override final public void onAuthenticated(BiometricPrompt.AuthenticationResult authenticationResult) {
        switch (this.kind) {
            case 0: {
                CallbackLambda resultCallback = this.callback;
                Cipher oldKeyCipher = this.cipher;
                SharedPreferences prefs = this.preferences;
                MessageControllerHolder holder = this.owner;
                Context context = holder.context;
                try {
                    j_2 oldCipher = holder.cipherFactory.g(context, oldKeyCipher);
                    // Entries are read into memory before the cleanup and applyAdapter run, so the
                    // write below works from this copy and not from preferences.
                    HashMap entries = holder.loadEntries(prefs, oldCipher);
                    if ((holder.cipherFactory.b()) && (holder.config.isCleanupEnabled())) {
                        try {
                            holder.cipherFactory.f(context).d();
                            oldCipher.g(context);
                        }
                        catch(Exception ignored) {}
                    }

                    holder.applyAdapter(this.store);
                    j_2 newCipher = holder.cipherFactory.e(context, null);
                    // storageCipher is replaced only after storeEntries returns. If the write
                    // throws, the holder keeps its previous cipher and the error goes to the
                    // callback.
                    MessageControllerHolder.storeEntries(entries, prefs, newCipher);
                    holder.storageCipher = newCipher;
                    // Success carries no authentication result; null is passed.
                    resultCallback.onAuthenticated(null);
                    return;
                }
                catch(Exception e) {
                    resultCallback.onError(e);
                }

                return;
            }
            default: {
                MessageControllerHolder holder = this.owner;
                Context context = holder.context;
                HashMap entries;
                // Declared outside the try so that the second step below can still use both values
                // after the first block succeeds.
                Cipher currentCipher;
                try {
                    j_2 oldCipher = holder.cipherFactory.g(context, this.cipher);
                    entries = holder.loadEntries(this.preferences, oldCipher);
                    if ((holder.cipherFactory.b()) && (holder.config.isCleanupEnabled())) {
                        try {
                            holder.cipherFactory.f(context).d();
                            oldCipher.g(context);
                        }
                        catch(Exception ignored) {}
                    }

                    holder.applyAdapter(this.store);
                    currentCipher = holder.cipherFactory.d(context).u(context);
                }
                catch(Exception e) {
                    this.callback.onError(e);
                    return;
                }

                // Without a cipher no second prompt is shown, and the migration ends with an
                // error.
                if (currentCipher == null) {
                    this.callback.onError(new Exception("Failed to get current biometric cipher"));
                    return;
                }

                try {
                    // The second step receives the fetched cipher, the loaded entries and a false
                    // flag through TaggedLambda kind 13. Only exceptions thrown synchronously by
                    // authenticate are caught here.
                    holder.authenticate(currentCipher, new TaggedLambda(13, this, currentCipher, entries, false));
                }
                catch(Exception e) {
                    this.callback.onError(e);
                }

                return;
            }
        }
    }

    /**
     * The original failure is kept as the cause, and the message names which prompt failed.
     */
    @Override final public void onError(Exception e) {
        switch (this.kind) {
            case 0: {
                this.callback.onError(new Exception("Migration cancelled: Biometric authentication failed", e));
                return;
            }
            default: {
                this.callback.onError(new Exception("Migration cancelled: First biometric authentication failed", e));
            }
        }
    }
}
