/*
 * Told when Firebase hands the app a new push token.
 */
package com.lannedor.mbank.notification.lib.model;

public interface IFcmTokenRefreshed {
    void onRefresh();
}
