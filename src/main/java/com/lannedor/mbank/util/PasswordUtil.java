/*
 * Singleton for the app password and other secrets kept in preferences. encryptByCBC and
 * decryptByCBC use AES in CBC mode with a fresh IV per value (stored in front of the cipher text,
 * Base64); the key is made at random on first use and kept in the app's preferences. isCorrectPass
 * compares a typed password with the stored one; checkPlainText_getEncrypted moves a value still
 * kept in plain text under its encrypted key and returns it decrypted.
 */
package com.lannedor.mbank.util;

import com.lannedor.mbank.common.SettingManager;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordUtil {

    private static final String KEY_PREF = "CBC_LOCAL_KEY";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static PasswordUtil instance;
    private SecretKeySpec key;

    private PasswordUtil() {
    }

    public static synchronized PasswordUtil getInstance() {
        if (instance == null) {
            instance = new PasswordUtil();
        }
        return instance;
    }

    /**
     * Base64 of IV followed by cipher text; null or "" gives "".
     */
    public String encryptByCBC(String plain) {
        if (plain == null || plain.isEmpty()) return "";
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("CBC encryption failed", e);
        }
    }

    /**
     * Plain text of a value made by encryptByCBC; "" for null, empty or unreadable input.
     */
    public String decryptByCBC(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return "";
        try {
            byte[] data = Base64.getDecoder().decode(encrypted);
            if (data.length <= IV_LENGTH) return "";
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the password equals the stored CBC password (checkCbcPassword) or the older plain
     * stored one.
     */
    public boolean isCorrectPass(String password, boolean checkCbcPassword) {
        if (password == null || password.isEmpty()) return false;
        String stored = checkCbcPassword
                ? SettingManager.getInstance().getDecryptedPasswordCBC()
                : SharedPreferencesUtil.loadString(SettingManager.KEY_PASSWORD, "");
        return password.equals(stored);
    }

    /**
     * A value found under plainKey is encrypted, stored under encryptedKey and removed from
     * plainKey. Returns the decrypted value of encryptedKey, or null when there is none.
     */
    public String checkPlainText_getEncrypted(String plainKey, String encryptedKey) {
        String plain = SharedPreferencesUtil.loadString(plainKey, null);
        if (plain != null && !plain.isEmpty()) {
            SharedPreferencesUtil.getEditor()
                    .putString(encryptedKey, encryptByCBC(plain))
                    .remove(plainKey)
                    .commit();
        }
        String decrypted = SharedPreferencesUtil.getEncryptString(encryptedKey);
        return decrypted.isEmpty() ? null : decrypted;
    }

    private synchronized SecretKeySpec getKey() {
        if (key == null) {
            String stored = SharedPreferencesUtil.loadString(KEY_PREF, null);
            byte[] raw;
            if (stored == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                SharedPreferencesUtil.getEditor().putString(KEY_PREF, Base64.getEncoder().encodeToString(raw)).commit();
            } else {
                raw = Base64.getDecoder().decode(stored);
            }
            key = new SecretKeySpec(raw, "AES");
        }
        return key;
    }
}
