/*
 * Shows an AlertDialog on a Robolectric Activity twice and records which AlertClickListener
 * callbacks fire, and in what order, for a button tap and for a cancel.
 */
package com.lannedor.mbank.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.view.alert.AlertClickListener;
import com.lannedor.mbank.view.dialogs.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The alert contract the splash's root and tamper dialogs rest on: button, cancel, close. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    @Test
    public void buttonClicksAndCloses_cancelSkips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        AlertClickListener listener = new AlertClickListener() {
            public void onClick() { calls.append("click "); }
            public void onSkip() { calls.append("skip "); }
            public void onDismiss() { calls.append("dismiss "); }
        };
        // The third argument is false for the button case and true for the cancel case below.
        AlertDialog alert = new AlertDialog(activity, R.layout.alert_view, false, listener, "rooted");
        alert.show();
        assertEquals("rooted", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        alert.findViewById(R.id.alert_button).performClick();
        // Callbacks and the dismissal may be posted to the main looper, so it is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        // onClick fires first, then onDismiss as the dialog closes, and onSkip does not fire.
        assertEquals("click dismiss ", calls.toString());

        calls.setLength(0);
        alert = new AlertDialog(activity, R.layout.alert_view, true, listener, "rooted");
        alert.show();
        // Cancelling gives onSkip and then onDismiss, with no onClick.
        alert.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skip dismiss ", calls.toString());
    }
}
