/*
 * Client of the SSO club (the credit of an SSO token), at the base address of the remote
 * config.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;

public class SsoClubServiceGenerator extends BaseServiceGenerator {

    private static SsoClubServiceGenerator instance;

    private SsoClubServiceGenerator() {
        super(AppPref.getBaseUrl());
    }

    public static SsoClubServiceGenerator getInstance() {
        if (instance == null)
            instance = new SsoClubServiceGenerator();
        return instance;
    }
}
