/*
 * Static access to the app's SharedPreferences file (MBankApplication.sharedPreferenceKey) through
 * MBankApplication.appContext: typed load/save pairs, objects stored as Gson JSON, and strings kept
 * encrypted through PasswordUtil's CBC cipher.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannedor.mbank.MBankApplication;
import com.google.gson.Gson;

public class SharedPreferencesUtil {

    private SharedPreferencesUtil() {
    }

    /**
     * Looks the preferences up on every call through MBankApplication.appContext, so every method
     * here needs that context set first.
     */
    public static SharedPreferences getPreferences() {
        return MBankApplication.appContext.getSharedPreferences(MBankApplication.sharedPreferenceKey, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new editor on each call. Callers chain their changes and finish with apply or
     * commit, as PasswordUtil does with commit.
     */
    public static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background. A
     * loadString right after it already sees the new value.
     */
    public static void saveString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public static String loadString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void removeString(String key) {
        getEditor().remove(key).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static int loadInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void saveLong(String key, Long value) {
        // A null value removes the key, so loadLong then returns the caller's default.
        if (value == null) {
            getEditor().remove(key).apply();
        } else {
            getEditor().putLong(key, value).apply();
        }
    }

    public static long loadLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    /**
     * Stores the object as Gson JSON; null removes the key.
     */
    public static void saveJsonObject(String key, Object object) {
        // A null string passed to putString removes the key in SharedPreferences.
        saveString(key, object == null ? null : new Gson().toJson(object));
    }

    public static <T> T loadJsonObject(String key, Class<T> type) {
        String json = loadString(key, null);
        // Returns null for a missing key, an empty value, or JSON that Gson cannot turn into the
        // type. In that last case Gson throws a RuntimeException, which is caught below.
        if (json == null || json.isEmpty()) return null;
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Encrypts with PasswordUtil's CBC cipher before storing; null removes the key.
     */
    public static void saveEncryptString(String key, String value) {
        if (value == null) {
            removeString(key);
        } else {
            // Each call uses a fresh IV, so saving the same text twice stores two different
            // strings. Compare decrypted values, not stored ones.
            saveString(key, PasswordUtil.getInstance().encryptByCBC(value));
        }
    }

    /**
     * The decrypted value, or "" when nothing is stored.
     */
    public static String getEncryptString(String key) {
        String stored = loadString(key, "");
        if (stored == null || stored.isEmpty()) return "";
        // decryptByCBC also returns "" for data it cannot read. So "" here means either nothing is
        // stored or the stored value could not be decrypted.
        return PasswordUtil.getInstance().decryptByCBC(stored);
    }
}
