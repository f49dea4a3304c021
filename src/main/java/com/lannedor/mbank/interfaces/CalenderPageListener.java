/*
 * Told which date was picked on a page of the Persian calendar.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.common.IranPersianCalendar;

public abstract class CalenderPageListener {
    public abstract void onDateSelected(IranPersianCalendar selectedDate);
}
