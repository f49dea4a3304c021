/*
 * Registered by the main screens for screen on and off: when the screen goes off while the app
 * lock is on, the app is locked, so the password is asked again when the user comes back.
 */
package com.lannedor.mbank.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.common.AppLockManager;
import com.lannedor.mbank.common.SettingManager;

public class AppScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && SettingManager.getInstance().isAppLock())
            AppLockManager.getInstance().lockApp();
    }
}
