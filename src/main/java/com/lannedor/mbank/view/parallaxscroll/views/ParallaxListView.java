/*
 * A ListView with the same parallax setup as the expandable variant. A ParallaxListViewHelper is
 * installed as the scroll listener, parallaxed headers are added to both the list and the helper,
 * and caller scroll listeners are routed through the helper.
 */
package com.lannedor.mbank.view.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ParallaxListView extends ListView {

    private ParallaxListViewHelper helper;

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    public void initHelper(Context context, AttributeSet attrs) {
        helper = new ParallaxListViewHelper(context, attrs, this);
        // The super call installs the helper directly, because the overridden setOnScrollListener
        // would only hand it to the helper itself.
        super.setOnScrollListener(helper);
    }

    public void addParallaxedHeaderView(View v) {
        // The header is added to the list first and then registered with the helper.
        super.addHeaderView(v);
        helper.addParallaxedHeaderView(v);
    }

    public void addParallaxedHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        helper.addParallaxedHeaderView(v, data, isSelectable);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Replacing the list's listener here would cut the helper off from scroll events, so the
        // caller's listener is passed to the helper.
        helper.setOnScrollListener(l);
    }

}
