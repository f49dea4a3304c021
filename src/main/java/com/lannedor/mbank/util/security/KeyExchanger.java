/*
 * Exchanges the symmetric key of this device with the bank: a new random AES key is encrypted
 * with the bank's public key (stored by the start screen from getPublicKey) and sent through the
 * plain client; once the bank has taken it, the key is stored and ServiceGenerator encrypts the
 * bank API payloads with it. A bank reply with error 9 (key not exchanged) makes the callers run
 * the exchange again.
 */
package com.lannedor.mbank.util.security;

import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.network.NoCryptoServiceGenerator;
import com.lannedor.mbank.network.request.KeyExchangeRequest;
import com.lannedor.mbank.network.response.KeyExchangeResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.AppPref;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeyExchanger {

    private static final String KEY_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_LENGTH = 16;

    public interface Listener {
        void onFail();
    }

    private KeyExchanger() {
    }

    /**
     * True when the bank's public key is stored and no symmetric key has been sent yet.
     */
    public static boolean isReadyForKeyExchange() {
        String publicKey = SettingManager.getInstance().getPublicKey();
        return publicKey != null && !publicKey.isEmpty() && !AppPref.isSymmetricKeySent();
    }

    public static void exchangeKey(final Listener listener) {
        String publicKey = SettingManager.getInstance().getPublicKey();
        if (publicKey == null || publicKey.isEmpty()) {
            listener.onFail();
            return;
        }
        final String symmetricKey = newSymmetricKey();
        String encryptedKey;
        try {
            encryptedKey = encrypt(publicKey, symmetricKey);
        } catch (Exception e) {
            listener.onFail();
            return;
        }
        KeyExchangeRequest request = new KeyExchangeRequest(SettingManager.getInstance().getPhoneNumber(), encryptedKey);
        NoCryptoServiceGenerator.getInstance()
                .createService(UserService.class)
                .exchangeKey(request)
                .enqueue(new Callback<KeyExchangeResponse>() {
                    @Override
                    public void onResponse(Call<KeyExchangeResponse> call, Response<KeyExchangeResponse> response) {
                        if (!response.isSuccessful()) {
                            listener.onFail();
                            return;
                        }
                        AppPref.setSymmetricKey(symmetricKey);
                        AppPref.setSymmetricKeySent(true);
                    }

                    @Override
                    public void onFailure(Call<KeyExchangeResponse> call, Throwable t) {
                        listener.onFail();
                    }
                });
    }

    private static String newSymmetricKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++)
            key.append(KEY_CHARACTERS.charAt(random.nextInt(KEY_CHARACTERS.length())));
        return key.toString();
    }

    /**
     * RSA with PKCS#1 padding under the bank's public key (Base64 of its X.509 form); Base64 out.
     */
    private static String encrypt(String publicKeyText, String symmetricKey) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyText)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(symmetricKey.getBytes(StandardCharsets.UTF_8)));
    }
}
