/*
 * Client of the bank's micro-services (kala card balance and statement, merchants), at the
 * micro-service address of the remote config.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;

public class MicroServiceGenerator extends BaseServiceGenerator {

    private static MicroServiceGenerator instance;

    private MicroServiceGenerator() {
        super(AppPref.getMicroserviceBaseUrl());
    }

    public static MicroServiceGenerator getInstance() {
        if (instance == null)
            instance = new MicroServiceGenerator();
        return instance;
    }
}
