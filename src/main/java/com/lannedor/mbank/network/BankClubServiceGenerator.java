/*
 * Client of the bank club (the score of a cif), at the bank API address.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.common.Constants;

public class BankClubServiceGenerator extends BaseServiceGenerator {

    private static BankClubServiceGenerator instance;

    private BankClubServiceGenerator() {
        super(Constants.getHttpHost());
    }

    public static BankClubServiceGenerator getInstance() {
        if (instance == null)
            instance = new BankClubServiceGenerator();
        return instance;
    }
}
