/*
 * Stand-in for com.smarteist.autoimageslider.SliderView (autoimageslider, not served by any
 * registry): a view pager for the slides that, once startAutoCycle is called, moves to the next
 * slide every few seconds and wraps round after the last.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The cycle delay is fixed at four seconds and the adapter is a plain PagerAdapter, whereas the
 * library takes its own SliderViewAdapter and lets setScrollTimeInSec change the delay.
 */
public class SliderView extends FrameLayout {

    private static final long CYCLE_DELAY_MS = 4000;

    private final ViewPager viewPager;
    private boolean cycling;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (!cycling || adapter == null)
                return;
            int count = adapter.getCount();
            if (count > 1)
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void startAutoCycle() {
        removeCallbacks(cycleTask);
        cycling = true;
        postDelayed(cycleTask, CYCLE_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        cycling = false;
        removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }
}
