/*
 * Stand-in for com.rd.PageIndicatorView (pageindicatorview, not served by any registry): a row of
 * dots, one per page of the attached ViewPager, with the current page's dot filled. It follows
 * page changes.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Sizes and colours are fixed here, and the AttributeSet only goes to View, whereas the library
 * reads its piv_ attributes (radius, padding, colours, animation) from the layout.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int selection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selection = pager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /**
     * The row of dots: each dot 8dp wide with 8dp between dots, the row as tall as two dots.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = 8 * getResources().getDisplayMetrics().density;
        int count = Math.max(getCount(), 1);
        int width = (int) (dot * (2 * count - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dot * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
            return;
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
