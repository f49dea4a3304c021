/*
 * A layout with clipping turned off lets its child be dragged vertically and swiped away by
 * passing touches to a DragHelper driven by SwipeDismissCallback. setParams has to be called
 * before any drag, because the callback reads the positions it derives through non-null checks.
 * computeScroll keeps the settle animation running frame by frame after a release.
 */
package app.inapp.view;

import viewsupport.ViewHelper;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import checks.ParamCheckKt;

import dragging.DragHelper;

import units.DensityUtil;

import java.util.WeakHashMap;

public final class InAppMessageContainer extends RelativeLayout {
    public static final int GAP_LARGE = DensityUtil.dpToPx(64);
    public static final int GAP_SMALL = DensityUtil.dpToPx(28);
    public final DragHelper dragHelper;
    public boolean dismissing;
    public ContainerListener listener;
    public ContainerParams params;

    public InAppMessageContainer(Context context) {
        super(context);
        // Clipping is off so the child stays visible while it is dragged beyond the container's
        // bounds.
        setClipChildren(false);
        SwipeDismissCallback swipeDismissCallback = new SwipeDismissCallback(this);
        DragHelper helper = new DragHelper(getContext(), this, swipeDismissCallback);
        helper.touchSlop = (int) (((float) helper.touchSlop) * 1.0f);
        this.dragHelper = helper;
    }

    public final void setListener(ContainerListener containerListener) {
        this.listener = containerListener;
    }

    public final void setParams(ContainerParams containerParams) {
        ParamCheckKt.checkParameter(containerParams, "params");
        this.params = containerParams;
        int totalVerticalInset = containerParams.topInset + containerParams.bottomInset;
        // The two inset terms cancel, so for a downward dismissal the target is the screen height
        // plus GAP_LARGE, just past the bottom edge.
        containerParams.dismissPosition = Resources.getSystem().getDisplayMetrics().heightPixels - containerParams.topInset - containerParams.bottomInset + totalVerticalInset + GAP_LARGE;
        int maxVelocity = containerParams.maxVelocity = DensityUtil.dpToPx(3000);
        // Direction 0 dismisses upward: the target sits GAP_SMALL above the top inset and the
        // velocity limit turns negative. For example, a topInset of 100 with GAP_SMALL at 56 gives
        // a dismissPosition of -156 and a settleOffset of -52.
        if (containerParams.direction == 0) {
            int dismissPosition = containerParams.dismissPosition = -containerParams.topInset - GAP_SMALL;
            containerParams.maxVelocity = -maxVelocity;
            containerParams.settleOffset = dismissPosition / 3;
            return;
        }
        // For example, a hiddenPosition of 40 and a topInset of 90 give a settleOffset of 80 + 30
        // = 110.
        containerParams.settleOffset = (containerParams.hiddenPosition * 2) + (containerParams.topInset / 3);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        ParamCheckKt.checkParameter(motionEvent, "event");
        // Once a dismissal has started, every touch is intercepted, so children no longer receive
        // input.
        if (this.dismissing) {
            return true;
        }
        int action = motionEvent.getAction();
        // Actions 0 and 5 are ACTION_DOWN and ACTION_POINTER_DOWN, so each new touch clears the
        // renderer's past-threshold flag.
        if (action == 0 || action == 5) {
            ContainerListener listener = this.listener;
            if (listener != null) {
                ((InAppViewWrapper) listener).view.draggedPastThreshold = false;
            }
        }
        DragHelper dragHelper2 = this.dragHelper;
        ParamCheckKt.checkNotNull(dragHelper2);
        dragHelper2.interceptTouchEvent(motionEvent);
        // Returning false lets children keep receiving the gesture while the helper watches it.
        return false;
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        DragHelper dragHelper2 = this.dragHelper;
        ParamCheckKt.checkNotNull(dragHelper2);
        if (dragHelper2.continueSettling()) {
            WeakHashMap weakHashMap = ViewHelper.tags;
            postInvalidateOnAnimation();
        }
    }
}
