package dragging;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import gestures.DragCallback;

/**
 * Stand-in for AndroidX ViewDragHelper (a renamed library internal) under the names the in-app
 * container uses: it follows the touches the container sees, moves the touched child, settles it
 * where the callback says on release and goes on settling frame by frame. touchSlop, set before the
 * first touch, is how far a finger moves before a drag starts.
 */
public final class DragHelper {
    public int touchSlop;
    private final Context context;
    private final ViewGroup parent;
    private final DragCallback callback;
    private ViewDragHelper helper;

    public DragHelper(Context context, ViewGroup parent, DragCallback callback) {
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private ViewDragHelper helper() {
        if (helper == null) {
            int platformSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            helper = ViewDragHelper.create(parent, touchSlop > 0 ? (float) platformSlop / touchSlop : 1.0f, callback);
        }
        return helper;
    }

    public void interceptTouchEvent(MotionEvent event) {
        helper().processTouchEvent(event);
    }

    public boolean continueSettling() {
        return helper().continueSettling(true);
    }

    public boolean settleAt(int left, int top) {
        return helper().settleCapturedViewAt(left, top);
    }
}
