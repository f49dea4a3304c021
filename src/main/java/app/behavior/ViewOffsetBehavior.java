/*
 * Lays out a child through the coordinator, then records where it landed. It records the child's
 * top and left in an m_2 helper, which is created on the first layout and kept. It then applies
 * the offset between the current and recorded position, which resets the child to its laid-out
 * place. Subclasses can override layoutChild to change how the child is placed.
 */
package app.behavior;

import V0.ViewSupport;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.datepicker.m_2;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends F0.LayoutBehavior {
    public m_2 viewOffsetHelper;

    @Override // F0.LayoutBehavior
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        int topOffset;

        layoutChild(coordinatorLayout, view, layoutDirection);
        // Created only once, so later layouts reuse the first helper even if a different view is
        // passed.
        if (this.viewOffsetHelper == null) {
            this.viewOffsetHelper = new m_2(view);
        }
        m_2 viewOffsetHelper = this.viewOffsetHelper;
        View view2 = viewOffsetHelper.K;
        viewOffsetHelper.L = view2.getTop();
        viewOffsetHelper.M = view2.getLeft();
        m_2 viewOffsetHelper2 = this.viewOffsetHelper;
        View view3 = viewOffsetHelper2.K;
        // Move the view back to a zero offset from its laid-out position.
        topOffset = 0;
        // The recorded top was just read from the same view, so with top 120 and L 120 this gives
        // 0 - (120 - 120) = 0, and likewise for left.
        int topOffset2 = topOffset - (view3.getTop() - viewOffsetHelper2.L);
        int leftOffset = 0;
        int leftOffset2 = leftOffset - (view3.getLeft() - viewOffsetHelper2.M);
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        view3.offsetTopAndBottom(topOffset2);
        view3.offsetLeftAndRight(leftOffset2);
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        coordinatorLayout.onLayoutChild(view, layoutDirection);
    }
}
