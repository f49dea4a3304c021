/*
 * The user a device registers for pushes: phone number, application id, the bank's user
 * identifier and free-form debug values (app version and the like).
 */
package com.lannedor.mbank.notification.lib.model;

import java.util.ArrayList;

public class UserData {
    private final String phoneNumber;
    private final String applicationId;
    private final String userIdentifierId;
    private final ArrayList<String> debugParams;

    public UserData(String phoneNumber, String applicationId, String userIdentifierId, ArrayList<String> debugParams) {
        this.phoneNumber = phoneNumber;
        this.applicationId = applicationId;
        this.userIdentifierId = userIdentifierId;
        this.debugParams = debugParams;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserIdentifierId() {
        return userIdentifierId;
    }

    public ArrayList<String> getDebugParams() {
        return debugParams;
    }
}
