/*
 * An ExpandableListView whose scroll events go to a ParallaxListViewHelper. Headers added through
 * addParallaxedHeaderView are registered with both the list and the helper, and scroll listeners
 * set by callers are handed to the helper instead of replacing it.
 */
package com.lannedor.mbank.view.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class ParallaxExpandableListView extends ExpandableListView {

    private ParallaxListViewHelper helper;

    public ParallaxExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public ParallaxExpandableListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    public void initHelper(Context context, AttributeSet attrs) {
        helper = new ParallaxListViewHelper(context, attrs, this);
        // Calling super here skips the override below, which would otherwise pass the helper to
        // itself rather than install it as the list's listener.
        super.setOnScrollListener(helper);
    }

    public void addParallaxedHeaderView(View v) {
        super.addHeaderView(v);
        helper.addParallaxedHeaderView(v);
    }

    public void addParallaxedHeaderView(View v, Object data, boolean isSelectable) {
        // The same view, data and selectable flag are given to both the list and the helper, so
        // they track the same headers.
        super.addHeaderView(v, data, isSelectable);
        helper.addParallaxedHeaderView(v, data, isSelectable);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The helper stays the list's only real scroll listener, and the caller's listener is
        // stored inside it.
        helper.setOnScrollListener(l);
    }

}
