/*
 * Receives the new app lock password, or the news that changing it was cancelled.
 */
package com.lannedor.mbank.interfaces;

public interface IAppLockListener {
    void onAppPasswordChanged(String newPassword);

    void onAppPasswordChangeCancel();
}
