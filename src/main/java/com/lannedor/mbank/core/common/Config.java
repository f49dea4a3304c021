/*
 * Address of the panel server that serves the recommendation images: the base_server_url
 * setting, read once the application context is set.
 */
package com.lannedor.mbank.core.common;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public class Config {

    public static final String BASE_URL = MBankApplication.appContext.getString(R.string.base_server_url);
}
