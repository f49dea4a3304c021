/*
 * Singleton that decides whether the app lock should show. checkLock reports locked after lockApp,
 * or once two minutes have passed since the time stored by setLock or by the first checkLock call.
 * resetLock clears both timestamps and the flag so that timing starts over.
 */
package com.lannedor.mbank.common;

import android.os.Handler;

import com.lannedor.mbank.util.TimeUtil;

public class AppLockManager {

    private static AppLockManager instance = null;
    private long pastTime = 0;
    private long currentTime = 0;
    private long timePassed = 0;
    private static final int APP_AUTO_LOCK = 2 * 60; // two minutes
    private boolean isLocked;

    public enum LockType {
        NORMAL_PAUSE,
        POWER_BUTTON
    }

    private void updateCurrentTime() {
        currentTime = TimeUtil.getCurrentDate();
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    /**
     * check if two minutes passed from last lock
     */
    public boolean checkLock() {

        if (pastTime == 0) {
            pastTime = TimeUtil.getCurrentDate();
            // Records the start time now and fills currentTime 200 ms later through a Handler,
            // which needs a Looper on the calling thread.
            new Handler().postDelayed(() -> updateCurrentTime(), 200);
        } else
            currentTime = TimeUtil.getCurrentDate();

        timePassed = currentTime - pastTime;
        // The 120-second limit is multiplied by 1000, so the TimeUtil timestamps are treated as
        // milliseconds. lockApp forces true whatever the elapsed time.
        if (timePassed >= APP_AUTO_LOCK * 1000 || isLocked)
            return true;

        else {
            return false;
        }
    }

    public void lockApp() {
        isLocked = true;
    }

    public void resetLock() {
        pastTime = 0;
        currentTime = 0;
        timePassed = 0;
        isLocked = false;
    }

    public void setLock() {
        // Starts the countdown only when both app lock and auto lock are on in SettingManager;
        // otherwise pastTime keeps its value.
        if (SettingManager.getInstance().isAppLock() && SettingManager.getInstance().isAutoLock())
            pastTime = TimeUtil.getCurrentDate();
    }
}
