/*
 * The scroll view that hosts the PIN keypad. Each new container registers itself in scrollView,
 * which KeyboardView scrolls to the bottom when a field becomes active.
 */
package com.telnono.lib.mpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollContainer extends ScrollView {

    public static ScrollView scrollView;

    public ScrollContainer(Context context) {
        super(context);
        scrollView = this;
    }

    public ScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = this;
    }

    public ScrollContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollView = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollView = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollView == this) {
            scrollView = null;
        }
        super.onDetachedFromWindow();
    }
}
