/*
 * Picks a card's expiry month and year (Persian calendar, this year and the ten after it) with two
 * number pickers. The pickers start at the month and two-digit year the card fields hold; the
 * commit button reports the full year and the month to the CardManagementListener and closes.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.interfaces.CardManagementListener;

public class CardExpireDateDialog extends AppCompatDialog {

    private static final int YEAR_COUNT = 10;

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final CardManagementListener listener;
    private final int firstYear;

    public CardExpireDateDialog(Context context, @LayoutRes int layoutId, boolean cancelable,
                                String month, String year, CardManagementListener listener) {
        super(context);
        this.listener = listener;
        setContentView(layoutId);
        setCancelable(cancelable);
        firstYear = new IranPersianCalendar().getPersianYear();
        monthPicker = findViewById(R.id.month_picker);
        yearPicker = findViewById(R.id.year_picker);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        yearPicker.setMinValue(firstYear);
        yearPicker.setMaxValue(firstYear + YEAR_COUNT);
        findViewById(com.lannedor.mbank.bankette.R.id.commit_button).setOnClickListener(v -> onCommit());
        setCurrent_MonthYear(month, year);
    }

    /**
     * Moves the pickers to the given month and two-digit year; empty or unreadable values leave
     * the picker where it is. A year before this year shows this year, one past the range its last year.
     */
    public void setCurrent_MonthYear(String month, String year) {
        try {
            monthPicker.setValue(Integer.parseInt(month.trim()));
        } catch (Exception ignored) {
        }
        try {
            int twoDigits = Integer.parseInt(year.trim());
            int fullYear = firstYear - firstYear % 100 + twoDigits;
            yearPicker.setValue(Math.min(firstYear + YEAR_COUNT, Math.max(firstYear, fullYear)));
        } catch (Exception ignored) {
        }
    }

    private void onCommit() {
        if (listener != null)
            listener.onExpireDateSelected(yearPicker.getValue(), monthPicker.getValue());
        dismiss();
    }
}
