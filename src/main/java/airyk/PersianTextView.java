/*
 * A text view for Persian text: right-to-left text direction, right-aligned.
 */
package airyk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Each constructor calls init() after super has applied the XML attributes, so init() replaces any
 * gravity or text direction that a layout sets.
 */
public class PersianTextView extends AppCompatTextView {

    public PersianTextView(Context context) {
        super(context);
        init();
    }

    public PersianTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersianTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextDirection(View.TEXT_DIRECTION_RTL);
        // RIGHT is an absolute side, not START, so the text stays on the right even in a
        // left-to-right layout; CENTER_VERTICAL centres it in a view taller than one line.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
}
