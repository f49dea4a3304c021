/*
 * Tiny Encryption Algorithm for card fields kept on the device (PAN, expiry, CVV2, balances).
 * 64-bit blocks, 32 cycles, PKCS5-style padding, Base64 text. The 128-bit key is made at random
 * the first time it is needed and kept in the app's preferences, so stored values are readable
 * only on this install.
 */
package com.lannedor.mbank.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public class TEA {

    private static final String KEY_PREF = "TEA_LOCAL_KEY";
    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 32;
    private static int[] key;

    private TEA() {
    }

    /**
     * Encrypted Base64 text of the input; null stays null.
     */
    public static String doEncrypt(String plain) {
        if (plain == null) return null;
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        int pad = 8 - data.length % 8;
        byte[] padded = new byte[data.length + pad];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = data.length; i < padded.length; i++) padded[i] = (byte) pad;
        int[] k = getKey();
        ByteBuffer buffer = ByteBuffer.wrap(padded);
        for (int i = 0; i < padded.length; i += 8) {
            int v0 = buffer.getInt(i), v1 = buffer.getInt(i + 4), sum = 0;
            for (int r = 0; r < ROUNDS; r++) {
                sum += DELTA;
                v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            }
            buffer.putInt(i, v0);
            buffer.putInt(i + 4, v1);
        }
        return Base64.getEncoder().encodeToString(padded);
    }

    /**
     * Plain text of a value made by doEncrypt; "" for null, empty or unreadable input.
     */
    public static String doDecrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return "";
        byte[] data;
        try {
            data = Base64.getDecoder().decode(encrypted);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (data.length == 0 || data.length % 8 != 0) return "";
        int[] k = getKey();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        for (int i = 0; i < data.length; i += 8) {
            int v0 = buffer.getInt(i), v1 = buffer.getInt(i + 4), sum = DELTA * ROUNDS;
            for (int r = 0; r < ROUNDS; r++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= DELTA;
            }
            buffer.putInt(i, v0);
            buffer.putInt(i + 4, v1);
        }
        int pad = data[data.length - 1];
        if (pad < 1 || pad > 8) return "";
        return new String(data, 0, data.length - pad, StandardCharsets.UTF_8);
    }

    private static synchronized int[] getKey() {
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
            ByteBuffer buffer = ByteBuffer.wrap(raw);
            key = new int[]{buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt()};
        }
        return key;
    }
}
