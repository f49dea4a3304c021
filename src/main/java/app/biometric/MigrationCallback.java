/*
 * Continues a stored-data migration after biometric authentication, reading entries with
 * loadAllEntries. Kind 0 does everything in one pass, in this order: rewrite the entries through a
 * j_2 from cipherFactory.e, call PreferencesMigrator.migrate with the secondary preferences and
 * config.migrationSetting, apply the store adapter, run the optional cleanup, and finally set the
 * holder's storageCipher. Other kinds only load the entries and fetch the current Cipher. They
 * then prompt again through holder.authenticate, passing the entries and the old j_2 forward, and
 * skip the cleanup and adapter at this stage. Every failure reaches callback.onError with no
 * partial rollback.
 */
package app.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;

import callbacks.CallbackLambda;

import com.it_nomads.fluttersecurestorage.ciphers.j_2;
import com.it_nomads.fluttersecurestorage.ciphers.l;

import app.internal.ServiceAdapter;

import migration.PreferencesMigrator;

import java.util.HashMap;

import javax.crypto.Cipher;

public final class MigrationCallback implements AuthenticationListener {
    public final int kind;
    public final MessageControllerHolder owner;
    public final Cipher cipher;
    public final SharedPreferences preferences;
    /**
     * Read only by kind 0, where it is passed to PreferencesMigrator.migrate.
     */
    public final SharedPreferences secondaryPreferences;
    public final ServiceAdapter store;
    public final CallbackLambda callback;

    public MigrationCallback(MessageControllerHolder owner, Cipher cipher, SharedPreferences preferences, SharedPreferences secondaryPreferences, ServiceAdapter store, CallbackLambda callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.cipher = cipher;
        this.preferences = preferences;
        this.secondaryPreferences = secondaryPreferences;
        this.store = store;
        this.callback = callback;
    }

    @Override final public void onAuthenticated(BiometricPrompt.AuthenticationResult authenticationResult) {
        switch (this.kind) {
            case 0: {
                CallbackLambda resultCallback = this.callback;
                ServiceAdapter adapter = this.store;
                SharedPreferences prefs = this.preferences;
                MessageControllerHolder holder = this.owner;
                try {
                    l factory = holder.cipherFactory;
                    Context context = holder.context;
                    j_2 oldCipher = factory.g(context, this.cipher);
                    // The entries are captured before anything is written, so the rewrite and the
                    // migrate call both start from this copy.
                    HashMap entries = holder.loadAllEntries(prefs, oldCipher);
                    j_2 newCipher = holder.cipherFactory.e(context, null);
                    MessageControllerHolder.storeEntries(entries, prefs, newCipher);
                    // Runs only after the entries are rewritten, and its failure skips the
                    // remaining steps, including setting storageCipher.
                    PreferencesMigrator.migrate(prefs, this.secondaryPreferences, adapter, holder.config.migrationSetting);
                    holder.applyAdapter(adapter);
                    // Unlike FallbackMigrationCallback, cleanup here happens after the data has
                    // been written and migrated. Its failures are ignored.
                    if ((holder.cipherFactory.b()) && (holder.config.isCleanupEnabled())) {
                        try {
                            holder.cipherFactory.f(context).d();
                            oldCipher.g(context);
                        }
                        catch(Exception ignored) {}
                    }

                    // Assigned last, so any earlier exception leaves the holder's previous cipher
                    // in place.
                    holder.storageCipher = newCipher;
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
                j_2 oldCipher;
                HashMap entries;
                // Declared outside the try, like oldCipher and entries, so the second prompt below
                // can use them.
                Cipher currentCipher;
                try {
                    l factory = holder.cipherFactory;
                    Context context = holder.context;
                    oldCipher = factory.g(context, this.cipher);
                    entries = holder.loadAllEntries(this.preferences, oldCipher);
                    if (!entries.isEmpty()) {
                        entries.size();
                    }

                    currentCipher = holder.cipherFactory.d(context).u(context);
                }
                catch(Exception e) {
                    this.callback.onError(e);
                    return;
                }

                // A null cipher ends the migration with an error and no second prompt.
                if (currentCipher == null) {
                    this.callback.onError(new Exception("Failed to get current biometric cipher"));
                    return;
                }

                try {
                    // Unlike the fallback variant, this passes the old j_2 on as well, together
                    // with the cipher, the entries, tag 26 and a false flag. Only synchronous
                    // exceptions from authenticate are caught here.
                    holder.authenticate(currentCipher, new CallbackLambda(this, currentCipher, entries, oldCipher, 26, false));
                }
                catch(Exception e) {
                    this.callback.onError(e);
                }

                return;
            }
        }
    }

    /**
     * The failure is wrapped with a message that depends on kind, and the original exception is
     * kept as the cause.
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
