/*
 * Client of the bank API for the calls made before a symmetric key exists (the public key and
 * the key exchange): requests and replies travel without the payload encryption of
 * ServiceGenerator.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.common.Constants;

public class NoCryptoServiceGenerator extends BaseServiceGenerator {

    private static NoCryptoServiceGenerator instance;

    private NoCryptoServiceGenerator() {
        super(Constants.getHttpHost());
    }

    public static NoCryptoServiceGenerator getInstance() {
        if (instance == null)
            instance = new NoCryptoServiceGenerator();
        return instance;
    }
}
