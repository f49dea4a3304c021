/*
 * Token of the gift card service, taken from SSO and kept encrypted in preferences; the gift requests send it as a bearer token.
 */
package com.lannedor.mbank.util.sso;

import android.content.Context;

public class GiftSso {

    static final String TOKEN_TYPE = "gift";
    static final String KEY_TOKEN = "GiftSsoToken_Encrypted";

    private GiftSso() {
    }

    /**
     * The stored token, or null.
     */
    public static String getToken() {
        return SsoTokens.get(KEY_TOKEN);
    }

    public static void saveToken(Context context, String phoneNumber, String userIdentifier) {
        SsoTokens.request(context, phoneNumber, userIdentifier, TOKEN_TYPE, KEY_TOKEN);
    }
}
