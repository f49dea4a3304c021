/*
 * Asks for a custom repeat period in days (period_choose_dialog_layout), starting from the current
 * count. A positive number goes to ChoosePeriodListener.onNewPeriodChoose; cancelling, or closing
 * the dialog otherwise, reports onPeriodChooseCancel.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ChoosePeriodListener;
import com.lannedor.mbank.util.StringUtil;

public class EventCustomPeriodDialog extends AppCompatDialog {
    /**
     * Set just before a valid count is reported, so the dismiss listener can tell a pick from a
     * cancel. It is never reset, so once a count is picked, a later dismiss of the same instance
     * reports nothing.
     */
    private boolean chosen;

    public EventCustomPeriodDialog(Context context, @LayoutRes int layout, boolean cancelable, int periodCount, ChoosePeriodListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        EditText countEditText = findViewById(R.id.period_count_edit_text);
        // A count of 1 or less leaves the field empty. For example, 1 shows nothing and 30 shows
        // "30".
        if (periodCount > 1)
            countEditText.setText(String.valueOf(periodCount));
        findViewById(R.id.period_choose_button).setOnClickListener(v -> {
            long count = StringUtil.getLongNumber(countEditText.getText().toString());
            // A parsed count of zero or below gets an error on the field and the dialog stays
            // open, so nothing is reported.
            if (count <= 0) {
                countEditText.setError(getContext().getString(R.string.invalid_count_error));
                return;
            }
            // This must come before dismiss(), because dismiss runs the listener below, which
            // would otherwise also report a cancel.
            chosen = true;
            listener.onNewPeriodChoose((int) count);
            dismiss();
        });
        findViewById(R.id.period_cancel_button).setOnClickListener(v -> dismiss());
        // The cancel button, a back press and any other close all end here, so each close without
        // a pick reports onPeriodChooseCancel once.
        setOnDismissListener(d -> {
            if (!chosen)
                listener.onPeriodChooseCancel();
        });
    }
}
