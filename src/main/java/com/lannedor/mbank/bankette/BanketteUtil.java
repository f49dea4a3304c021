/*
 * Gets the Bankette SSO token (scope bankette) for the registered user when none is stored, and
 * keeps it encrypted in the app's preferences.
 */
package com.lannedor.mbank.bankette;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.sso.SsoTokenUtil;

import kotlin.Unit;

public class BanketteUtil {

    private static final String SCOPE = "bankette";
    private static final String KEY_BANKETTE_TOKEN = "BanketteSsoToken_Encrypted";

    public static void saveBanketteToken(Context context, String phoneNumber, String userIdentifier) {
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getEncryptString(KEY_BANKETTE_TOKEN)))
            return;
        SsoTokenUtil.requestToken(context, phoneNumber, userIdentifier, SCOPE, token -> {
            SharedPreferencesUtil.saveEncryptString(KEY_BANKETTE_TOKEN, token);
            return Unit.INSTANCE;
        });
    }
}
