/*
 * Round-trips a short string through AES.crypto and AES.decrypt with a fixed 16-byte key. It also
 * checks that a wrong key, a malformed ciphertext or a null plaintext comes back as null rather
 * than throwing.
 */
package com.lannedor.mbank.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AESTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptedTextDecryptsBackWithTheSameKey() {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        String encrypted = AES.crypto(key, "6037991112345678", false);
        assertNotEquals("6037991112345678", encrypted);
        // A 16-digit PAN pads to 32 bytes: Base64 with one trailing '='.
        assertEquals(44, encrypted.length());
        // crypto with true decrypts, and decrypt takes the key as a plain string instead of a
        // SecretKeySpec.
        assertEquals("6037991112345678", AES.crypto(key, encrypted, true));
        assertEquals("6037991112345678", AES.decrypt(encrypted, KEY));
    }

    @Test
    public void wrongKeyOrBadInputGivesNull() {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        String encrypted = AES.crypto(key, "secret", false);
        assertNull(AES.decrypt(encrypted, "fedcba9876543210"));
        // Five bytes, less than one 16-byte AES block, cannot be a valid ciphertext.
        assertNull(AES.decrypt(Base64.getEncoder().encodeToString(new byte[5]), KEY));
        assertNull(AES.crypto(key, null, false));
    }
}
