/*
 * Shared by the SSO token helpers of this package: asks the SSO server for a token of one type
 * for the user (phone number, nickname split into first and last name, user identifier) and keeps
 * it encrypted in preferences; reads it back decrypted.
 */
package com.lannedor.mbank.util.sso;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.security.CertificatePinnerGenerator;
import com.lannedor.sso.SSO;
import com.lannedor.sso.interfaces.ISSOListener;
import com.lannedor.sso.model.User;

import okhttp3.CertificatePinner;

public final class SsoTokens {

    private SsoTokens() {
    }

    public static String get(String key) {
        String token = SharedPreferencesUtil.getEncryptString(key);
        return token.isEmpty() ? null : token;
    }

    /**
     * Does nothing without a phone number, a context or SSO enabled; a reply of another scope is
     * not stored.
     */
    public static void request(Context context, String phoneNumber, String userIdentifier, String tokenType, String key) {
        if (context == null || phoneNumber == null || phoneNumber.isEmpty()) return;
        if (!context.getResources().getBoolean(R.bool.is_sso_enabled)) return;
        CertificatePinner pinner = context.getResources().getBoolean(R.bool.certificate_pinning)
                ? CertificatePinnerGenerator.createAsr24CertificatePinner() : null;
        SSO sso = new SSO(context, user(context, phoneNumber, userIdentifier),
                context.getString(R.string.sso_server_host_name), null, pinner,
                () -> SharedPreferencesUtil.getEncryptString(SSO.PREFERENCES_SSO_ATTR_MSISDN_ENCRYPTED()),
                () -> SharedPreferencesUtil.getEncryptString(SSO.PREFERENCES_SSO_ATTR_PASS_ENCRYPTED()));
        sso.getToken(tokenType, new ISSOListener() {
            @Override
            public void onSuccessfully(String token, String scope) {
                if (tokenType.equalsIgnoreCase(scope)) {
                    SharedPreferencesUtil.saveEncryptString(key, token);
                }
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    private static User user(Context context, String phoneNumber, String userIdentifier) {
        String firstName = context.getString(R.string.tp_first_name);
        String lastName = context.getString(R.string.tp_last_name);
        String nickname = SettingManager.getInstance().getUserNickname();
        String[] pieces = nickname == null ? new String[0] : nickname.split(" ", 2);
        if (pieces.length >= 2) {
            firstName = pieces[0];
            lastName = pieces[1];
        }
        return new User(phoneNumber, firstName, lastName, userIdentifier);
    }
}
