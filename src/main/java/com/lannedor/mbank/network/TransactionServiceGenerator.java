/*
 * Client of the personal-accountant (transaction enrichment) service, at the base address
 * of the remote config; the SSO token travels in each call's Authorization header.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;

public class TransactionServiceGenerator extends BaseServiceGenerator {

    private static TransactionServiceGenerator instance;

    private TransactionServiceGenerator() {
        super(AppPref.getBaseUrl());
    }

    public static TransactionServiceGenerator getInstance() {
        if (instance == null)
            instance = new TransactionServiceGenerator();
        return instance;
    }
}
