/*
 * Gets the SabzPardaz access token through SSO (scope sabzpardaz) when none is stored, and keeps
 * it encrypted in SabzPardazUtil, where getAccessToken reads it back.
 */
package com.lannedor.mbank.util.sabzpardaz;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.mbank.util.sso.SsoTokenUtil;

import kotlin.Unit;

public class SapzpardazSso {

    private static final String SCOPE = "sabzpardaz";

    public static void saveToken(Context context, String phoneNumber, String userIdentifier) {
        if (context == null)
            return;
        final SabzPardazUtil util = SabzPardazUtil.getInstance();
        util.init(context.getApplicationContext());
        if (!TextUtils.isEmpty(util.getAccessToken()))
            return;
        SsoTokenUtil.requestToken(context, phoneNumber, userIdentifier, SCOPE, token -> {
            util.setAccessToken(SabzPardazUtil.PREF_SABZ_PARDAZ_ACCESS_TOKEN_ENCR, token);
            return Unit.INSTANCE;
        });
    }
}
