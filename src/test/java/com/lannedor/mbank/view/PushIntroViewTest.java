/*
 * Drives one PushIntroView through stored push-device modes and push decisions, calling init()
 * again after each preference change so the view re-reads them. Each call is followed by a
 * visibility check, and one click checks that the listener chained after init() gets the tap.
 */
package com.lannedor.mbank.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.notification.PushActiveDeviceMode;
import com.lannedor.mbank.notification.PushDecision;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push device choice: the dashboard's push card shows only while no device, or another
 * device, receives push and the user has not accepted yet; a tap goes to the dashboard's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PushIntroViewTest {

    @Test
    public void showsWhileThisDeviceIsNotTheReceiverAndNotAccepted() {
        // Assigned before the view and the preference helpers are used, so code that reads the
        // static application context finds the Robolectric application.
        MBankApplication.appContext = RuntimeEnvironment.getApplication();
        PushIntroView view = new PushIntroView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count taps, since a lambda can only capture
        // effectively final locals.
        int[] taps = {0};

        // With no device mode stored yet, the card stays hidden.
        assertEquals(View.GONE, view.init().getVisibility());

        SharedPreferencesUtil.saveString("PushActiveDeviceMode", PushActiveDeviceMode.OTHER_ACTIVE.name());
        // The listener is chained onto init()'s return value, and the later checks read the same
        // view.
        view.init().setListener(v -> taps[0]++);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        assertEquals(1, taps[0]);

        // Accepting hides the card even though another device is still the active one.
        AppPref.setPushUserDecision(PushDecision.ACCEPT);
        assertEquals(View.GONE, view.init().getVisibility());

        // With this device active, a NOT_NOW decision still leaves the card hidden.
        SharedPreferencesUtil.saveString("PushActiveDeviceMode", PushActiveDeviceMode.CURRENT_ACTIVE.name());
        AppPref.setPushUserDecision(PushDecision.NOT_NOW);
        assertEquals(View.GONE, view.init().getVisibility());
    }
}
