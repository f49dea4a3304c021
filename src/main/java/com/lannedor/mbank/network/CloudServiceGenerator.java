/*
 * Client of the bank API for the cloud backup credentials.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.common.Constants;

public class CloudServiceGenerator extends BaseServiceGenerator {

    private static CloudServiceGenerator instance;

    private CloudServiceGenerator() {
        super(Constants.getHttpHost());
    }

    public static CloudServiceGenerator getInstance() {
        if (instance == null)
            instance = new CloudServiceGenerator();
        return instance;
    }
}
