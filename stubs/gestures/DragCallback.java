package gestures;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * Stand-in for AndroidX ViewDragHelper's callback (a renamed library internal) under the names the
 * in-app container's drag callback overrides: the horizontal position a dragged view keeps, the
 * vertical position it may take, and its release.
 */
public abstract class DragCallback extends ViewDragHelper.Callback {
    public int getRestPosition(View child, int left) {
        return left;
    }

    public int clampViewPositionVertical(View child, int top) {
        return top;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        return getRestPosition(child, left);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        return clampViewPositionVertical(child, top);
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return 1;
    }
}
