/*
 * App-wide constants: the bank API, gift and wallet hosts (all the base_server_url setting), the
 * file name of the cached profile avatar and the transaction type id of transfers.
 */
package com.lannedor.mbank.common;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public class Constants {

    public static final String profileAvatar = "profile_avatar.png";
    public static final int TRANSACTION_TYPE_TRANSFER = 1;

    private Constants() {
    }

    public static String getHttpHost() {
        return MBankApplication.appContext.getString(R.string.base_server_url);
    }

    public static String getGiftHttpHost() {
        return MBankApplication.appContext.getString(R.string.base_server_url);
    }

    public static String getWalletHttpHost() {
        return MBankApplication.appContext.getString(R.string.base_server_url);
    }
}
