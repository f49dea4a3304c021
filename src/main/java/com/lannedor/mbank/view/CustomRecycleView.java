/*
 * A RecyclerView paired with a separate empty-state view, keeping the two mutually exclusive.
 * Whenever the empty view becomes visible the list is set to GONE, and any other visibility shows
 * the list. setEmptyView must be called before isEmptyViewVisible or setEmptyViewVisibility, since
 * both read emptyView without a null check.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycleView extends RecyclerView {

    private View emptyView;

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEmptyViewVisible() {
        return emptyView.getVisibility() == VISIBLE;
    }

    /**
     * Attaching the view immediately shows the empty state and hides the list.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        emptyView.setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    /**
     * Text is applied only when the empty view is a TextView. Otherwise the call does nothing.
     */
    public void setEmptyViewText(int emptyTextId) {
        if (emptyView instanceof TextView)
            ((TextView) emptyView).setText(emptyTextId);
    }

    public void setEmptyViewText(String emptyText) {
        if (emptyView instanceof TextView)
            ((TextView) emptyView).setText(emptyText);
    }

    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
        // Both INVISIBLE and GONE for the empty view make the list VISIBLE.
        if (visibility == VISIBLE)
            setVisibility(GONE);
        else
            setVisibility(VISIBLE);
    }
}
