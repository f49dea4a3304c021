/*
 * An edit text that tells an optional listener whenever a paste is chosen from its text context
 * menu.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;

public class MonitoredCustomEditText extends CustomEditText {
    public MonitoredCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoredCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While null, pastes are handled as usual and no one is notified.
     */
    private Listener listener;

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass handles the item first, so the pasted text is already in the field when
        // onTextPaste runs. The listener is told whatever the returned value is, and other menu
        // items just pass through.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                if (listener != null) {
                    listener.onTextPaste();
                }
                break;
        }
        return consumed;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTextPaste();
    }
}
