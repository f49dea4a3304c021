package layout;

import android.graphics.Rect;

/** Stand-in for a view that pads its content by insets (a renamed library internal): the base, requested and applied insets. */
public class PaddedView {
    public final Rect baseInsets = new Rect();
    public final Rect requestedInsets = new Rect();
    public final Rect appliedInsets = new Rect();

    public static void applyInsets(PaddedView view, int left, int top, int right, int bottom) {
        view.appliedInsets.set(left, top, right, bottom);
    }
}
