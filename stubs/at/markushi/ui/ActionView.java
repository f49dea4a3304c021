/*
 * Stand-in for at.markushi.ui.ActionView (markushi's android-ui, not served by any registry): the
 * action bar's menu icon view. The app only creates it, sizes it and pads it, which the plain
 * View does; the library's animated icon drawing is not stood in for.
 */
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ActionView extends View {

    public ActionView(Context context) {
        super(context);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
