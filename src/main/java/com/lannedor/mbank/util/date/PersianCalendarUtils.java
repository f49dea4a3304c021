/*
 * Names of the Persian months by their 1-based number.
 */
package com.lannedor.mbank.util.date;

import com.lannedor.mbank.common.IranPersianCalendar;

public class PersianCalendarUtils {

    private PersianCalendarUtils() {
    }

    public static String getPersianMonthName(int month) {
        if (month < 1 || month > 12) return "";
        return IranPersianCalendar.PERSIAN_MONTH_NAMES[month - 1];
    }
}
