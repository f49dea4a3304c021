/*
 * A small popup that shows a given view next to an anchor view (the password field's warnings).
 * show places it below the anchor; a touch outside or dismiss closes it.
 */
package com.lannedor.mbank.view.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class QuickAction {
    private final PopupWindow window;

    public QuickAction(Context context, View root) {
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setFocusable(false);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
