/*
 * Client of the charge server (charge and internet package products), at the charge address
 * of the remote config.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;

public class ChargeServiceGenerator extends BaseServiceGenerator {

    private static ChargeServiceGenerator instance;

    private ChargeServiceGenerator() {
        super(AppPref.getChargeBaseUrl());
    }

    public static ChargeServiceGenerator getInstance() {
        if (instance == null)
            instance = new ChargeServiceGenerator();
        return instance;
    }
}
