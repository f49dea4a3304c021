/*
 * Checks IranPersianCalendar's conversion between Gregorian and Persian dates in both directions,
 * its leap-year rule, and its month and year arithmetic. Gregorian inputs are built through the
 * gregorian helper.
 */
package com.lannedor.mbank.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class IranPersianCalendarTest {

    private static IranPersianCalendar gregorian(int year, int month, int day) {
        IranPersianCalendar calendar = new IranPersianCalendar();
        // clear drops the fields of the current time, so the instance holds only the date set
        // next. That date is at exactly 12:00, with the month made zero-based for Calendar.
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return calendar;
    }

    @Test
    public void gregorianDatesReadAsPersian() {
        // Nowruz 1403 fell on 20 March 2024; 21 March 2025 was 1 Farvardin 1404.
        assertEquals("1403/01/01", gregorian(2024, 3, 20).getPersianShortDate());
        assertEquals("1403/12/30", gregorian(2025, 3, 20).getPersianShortDate());
        assertEquals("1404/01/01", gregorian(2025, 3, 21).getPersianShortDate());
        IranPersianCalendar summer = gregorian(2023, 7, 31);
        assertEquals(1402, summer.getPersianYear());
        assertEquals(5, summer.getPersianMonth());
        assertEquals(9, summer.getPersianDay());
        assertEquals("مرداد", summer.getPersianMonthName());
    }

    @Test
    public void persianDatesSetTheGregorianDateAndKeepTheTime() {
        IranPersianCalendar calendar = gregorian(2024, 1, 1);
        // The Persian date named here maps to the same Gregorian day the calendar already held.
        // The checks show the conversion lands on that day and keeps the 12 o'clock hour set by
        // gregorian.
        calendar.setPersianDate(1402, 10, 11);
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.get(Calendar.MONTH));
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(12, calendar.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void leapYearsAndMonthArithmetic() {
        assertTrue(IranPersianCalendar.isPersianLeapYear(1403));
        assertFalse(IranPersianCalendar.isPersianLeapYear(1402));
        IranPersianCalendar calendar = new IranPersianCalendar();
        calendar.setPersianDate(1402, 6, 31);
        // Mehr has 30 days, so the day is capped.
        calendar.addPersianDate(Calendar.MONTH, 1);
        assertEquals("1402/07/30", calendar.getPersianShortDate());
        calendar.setPersianDate(1403, 12, 30);
        // Worked case: day 30 of month 12 exists in leap year 1403. One year on, 1404 is not leap,
        // so the day drops to 29, and going back twelve months keeps 29 rather than restoring 30.
        calendar.addPersianDate(Calendar.YEAR, 1);
        assertEquals("1404/12/29", calendar.getPersianShortDate());
        calendar.addPersianDate(Calendar.MONTH, -12);
        assertEquals("1403/12/29", calendar.getPersianShortDate());
    }
}
