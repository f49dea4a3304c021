/*
 * Scroll listener of the parallax lists. While the list scrolls, each parallaxed header view that
 * is on screen is moved down by a part of the distance it has scrolled off the top, so it moves
 * slower than the rows; headers off screen are left alone. A scroll listener set by the list's
 * user gets every event after that.
 */
package com.lannedor.mbank.view.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ParallaxListViewHelper implements AbsListView.OnScrollListener {

    /**
     * How far a header lags: 0.5 moves it at half the scroll speed.
     */
    private static final float PARALLAX_FACTOR = 0.5f;

    private final ListView listView;
    private final List<View> parallaxedViews = new ArrayList<>();
    private AbsListView.OnScrollListener listener;

    public ParallaxListViewHelper(Context context, AttributeSet attrs, ListView listView) {
        this.listView = listView;
    }

    public void addParallaxedHeaderView(View v) {
        parallaxedViews.add(v);
    }

    public void addParallaxedHeaderView(View v, Object data, boolean isSelectable) {
        parallaxedViews.add(v);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener != null)
            listener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (View header : parallaxedViews) {
            if (header.getParent() == listView) {
                int top = header.getTop();
                header.setTranslationY(top < 0 ? -top * PARALLAX_FACTOR : 0);
            }
        }
        if (listener != null)
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
