/*
 * Client of the bank's push server (push encryption key and acknowledgements), at the bank
 * API address.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.common.Constants;

public class NotificationServiceGenerator extends BaseServiceGenerator {

    private static NotificationServiceGenerator instance;

    private NotificationServiceGenerator() {
        super(Constants.getHttpHost());
    }

    public static NotificationServiceGenerator getInstance() {
        if (instance == null)
            instance = new NotificationServiceGenerator();
        return instance;
    }
}
