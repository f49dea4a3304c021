/*
 * Opens the soft keyboard for an edit text, or closes it from any view of the window.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void closeKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of any view in the window is enough, so the view need not be the
        // focused one; flag 0 hides the keyboard without conditions.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) return;
        // Focus comes first because the input method shows the keyboard only for the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
