/*
 * Token of the product recommender service, taken from SSO and kept encrypted in preferences.
 */
package com.lannedor.mbank.util.sso;

import android.content.Context;

public class RecommenderSsoUtil {

    static final String TOKEN_TYPE = "recommender";
    static final String KEY_TOKEN = "RecommenderSsoToken_Encrypted";

    private RecommenderSsoUtil() {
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
