/*
 * AES in ECB mode with PKCS5 padding, text in Base64. crypto() encrypts or, with decrypt set,
 * decrypts under the key the caller builds; decrypt() takes the key as text. Failures give null.
 */
package com.lannedor.mbank.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AES() {
    }

    public static String crypto(SecretKeySpec key, String input, boolean decrypt) {
        if (key == null || input == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (decrypt) {
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(input.trim()));
                return new String(plain, StandardCharsets.UTF_8);
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        if (data == null || key == null) return null;
        return crypto(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), data, true);
    }
}
