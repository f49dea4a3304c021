/*
 * Told when a day is picked in the Persian calendar and when the calendar moves to another month.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.common.IranPersianCalendar;

public interface CalenderActionListener {
    void onDaySelected(IranPersianCalendar day);

    void onMonthChanged(int year, int month);
}
