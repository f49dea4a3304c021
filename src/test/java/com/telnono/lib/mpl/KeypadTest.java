/*
 * Places a KeyboardView in a ScrollContainer inside a started Activity, then clicks its key views
 * to type into the password field. It checks that backspace removes the last digit, that the field
 * stops at 13 digits, and that the next digit lands in the CVV2 field.
 */
package com.telnono.lib.mpl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telnono.lib.mpl.view.ScrollContainer;
import com.telnono.lib.mpl.view.customView.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K1: a PIN keypad placed in its scroll container types into the active field and moves on. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

    @Test
    public void digitsFillPasswordThenMoveToCvv2() {
        // setup() takes the activity through to resumed, so the content view set below is attached
        // to its window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollContainer container = new ScrollContainer(activity);
        KeyboardView keypad = new KeyboardView(activity);
        container.addView(keypad);
        activity.setContentView(container);

        // Clicking the password field makes it the field the keys type into.
        keypad.passwordField.performClick();
        keypad.findViewById(R.id.t9_key_1).performClick();
        keypad.findViewById(R.id.t9_key_2).performClick();
        keypad.findViewById(R.id.t9_key_3).performClick();
        // Typing 1, 2, 3 and then backspace leaves "12".
        keypad.findViewById(R.id.t9_key_backspace).performClick();
        assertEquals("12", keypad.passwordField.getText().toString());

        // Eleven 9s after "12" give 2 + 11 = 13 digits, which the length check confirms.
        for (int i = 0; i < 11; i++)
            keypad.findViewById(R.id.t9_key_9).performClick();
        assertEquals(13, keypad.passwordField.getText().length());
        // With the password at 13 digits, the next key goes to cvv2Field and the password length
        // stays 13.
        keypad.findViewById(R.id.t9_key_4).performClick();
        assertEquals("4", keypad.cvv2Field.getText().toString());
        assertEquals(13, keypad.passwordField.getText().length());
    }
}
