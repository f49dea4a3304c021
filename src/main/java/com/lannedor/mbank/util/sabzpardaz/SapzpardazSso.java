/*
 * Token of the bill inquiry and payment service, taken from SSO for the user and kept encrypted
 * in preferences.
 */
package com.lannedor.mbank.util.sabzpardaz;

import android.content.Context;

import com.lannedor.mbank.util.sso.SsoTokens;

public class SapzpardazSso {

    static final String TOKEN_TYPE = "sabzpardaz";
    static final String KEY_TOKEN = "SabzpardazSsoToken_Encrypted";

    private SapzpardazSso() {
    }

    public static void saveToken(Context context, String phoneNumber, String userIdentifier) {
        SsoTokens.request(context, phoneNumber, userIdentifier, TOKEN_TYPE, KEY_TOKEN);
    }
}
