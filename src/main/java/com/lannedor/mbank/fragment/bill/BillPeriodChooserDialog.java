/*
 * Asks which period of a telephone or mobile bill is inquired: the mid-period or the final
 * amount. The choice (true for mid-period) goes to the listener and closes the dialog.
 */
package com.lannedor.mbank.fragment.bill;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;

/**
 * The layout is built in code: two full-width buttons stacked vertically with 16 dp padding.
 */
public class BillPeriodChooserDialog extends Dialog {

    public interface OnPeriodSelectedListener {
        void onPeriodSelected(boolean mid);
    }

    private OnPeriodSelectedListener onPeriodSelectedListener;

    public BillPeriodChooserDialog(Context context) {
        super(context);
    }

    public void setOnPeriodSelectedListener(OnPeriodSelectedListener onPeriodSelectedListener) {
        this.onPeriodSelectedListener = onPeriodSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: 48 px at density 3.0. The int cast truncates any fraction.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // The mid-period button reports true and the final button reports false.
        root.addView(button(R.string.bill_period_mid, true), params());
        root.addView(button(R.string.bill_period_final, false), params());
        setContentView(root);
    }

    private Button button(int text, boolean mid) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog closes before the listener runs. Without a listener, a tap only closes
            // the dialog.
            dismiss();
            if (onPeriodSelectedListener != null) onPeriodSelectedListener.onPeriodSelected(mid);
        });
        return button;
    }

    private static LinearLayout.LayoutParams params() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
