/*
 * A LinearLayout that calls an optional listener after every layout pass, once the normal
 * LinearLayout logic has placed its children.
 */
package com.lannedor.persiantext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    public MyLinearLayoutListener listener = null;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent layout runs first so the listener sees final child positions; with no
        // listener set, nothing more happens.
        super.onLayout(changed,l,t,r,b);
        if(listener != null)
            listener.OnLayoutDone();
    }

    public void setDrawListener(MyLinearLayoutListener listener) {
        this.listener = listener;
    }

    public interface MyLinearLayoutListener {

        void OnLayoutDone();

    }

}
