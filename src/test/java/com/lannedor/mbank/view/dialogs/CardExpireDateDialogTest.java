package com.lannedor.mbank.view.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import com.lannedor.mbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding or editing a card: the expiry picker opens at the month and two-digit year the card
 * fields hold and hands back the full Persian year and the month, which the card form stores as
 * two digits each.
 */
@RunWith(RobolectricTestRunner.class)
public class CardExpireDateDialogTest {

    @Test
    public void opensAtTheFieldsAndReportsThePickedExpiry() {
        int[] picked = new int[2];
        CardExpireDateDialog dialog = new CardExpireDateDialog(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                R.layout.date_picker_layout, true, "03", "01",
                (year, month) -> {
                    picked[0] = year;
                    picked[1] = month;
                });
        dialog.show();
        NumberPicker months = dialog.findViewById(R.id.month_picker);
        NumberPicker years = dialog.findViewById(R.id.year_picker);
        assertEquals(3, months.getValue());
        // A year already past (01 of this century) starts at this year.
        assertEquals(years.getMinValue(), years.getValue());

        months.setValue(11);
        years.setValue(years.getMinValue() + 2);
        dialog.findViewById(com.lannedor.mbank.bankette.R.id.commit_button).performClick();

        assertEquals(years.getMinValue() + 2, picked[0]);
        assertEquals(11, picked[1]);
        assertFalse(dialog.isShowing());
    }
}
