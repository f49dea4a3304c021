/*
 * Date and time helpers on Iran time and the Persian calendar: current time, day boundaries, day
 * arithmetic, month starts, formatting as short date (1402/05/09), long date (9 مرداد 1402) or
 * long date with time, parsing a short date back, and the greeting line of the date widget.
 */
package com.lannedor.mbank.util;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TimeShowType;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private TimeUtil() {
    }

    public static long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * Today's Persian short date.
     */
    public static String getCurrentDateStr() {
        return getPersianCalendar(getCurrentDate()).getPersianShortDate();
    }

    public static IranPersianCalendar getPersianCalendar(long timeMillis) {
        IranPersianCalendar calendar = new IranPersianCalendar();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    public static long addDay(long timeMillis, int days) {
        IranPersianCalendar calendar = getPersianCalendar(timeMillis);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }

    /**
     * 00:00:00.000 Iran time of the day.
     */
    public static long getStartOfDayMs(long timeMillis) {
        IranPersianCalendar calendar = getPersianCalendar(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 23:59:59.999 Iran time of the day.
     */
    public static long getEndOfDayMs(long timeMillis) {
        IranPersianCalendar calendar = getPersianCalendar(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * The Iran date of the time as midnight UTC, so equal dates give equal values anywhere.
     */
    public static long getStartOfDayZeroMs(long timeMillis) {
        IranPersianCalendar iran = getPersianCalendar(timeMillis);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(iran.get(Calendar.YEAR), iran.get(Calendar.MONTH), iran.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * Start of the first day of the calendar's Persian month.
     */
    public static long getStartOfMonth(IranPersianCalendar calendar) {
        IranPersianCalendar first = getPersianCalendar(calendar.getTimeInMillis());
        first.setPersianDate(calendar.getPersianYear(), calendar.getPersianMonth(), 1);
        return getStartOfDayMs(first.getTimeInMillis());
    }

    public static boolean isDaysAreEqual(IranPersianCalendar first, IranPersianCalendar second) {
        if (first == null || second == null) return false;
        return first.getPersianYear() == second.getPersianYear()
                && first.getPersianMonth() == second.getPersianMonth()
                && first.getPersianDay() == second.getPersianDay();
    }

    /**
     * The day when an event falls on it, else null.
     */
    public static IranPersianCalendar isEventDayExist(IranPersianCalendar day) {
        if (day == null) return null;
        long start = getStartOfDayMs(day.getTimeInMillis());
        long end = getEndOfDayMs(day.getTimeInMillis());
        for (Event event : AppDataSource.getInstance().getAllEvents()) {
            if (event.getExecuteDate() >= start && event.getExecuteDate() <= end) return day;
        }
        return null;
    }

    public static String getFormattedTime(long timeMillis, TimeShowType type) {
        return getFormattedTime(timeMillis, type, false);
    }

    /**
     * With persianDigits, the digits are written in Persian.
     */
    public static String getFormattedTime(long timeMillis, TimeShowType type, boolean persianDigits) {
        IranPersianCalendar calendar = getPersianCalendar(timeMillis);
        String text;
        switch (type == null ? TimeShowType.SHORT_DATE : type) {
            case LONG_DATE:
                text = calendar.getPersianDay() + " " + calendar.getPersianMonthName() + " " + calendar.getPersianYear();
                break;
            case LONG_DATE_TIME:
                text = calendar.getPersianDay() + " " + calendar.getPersianMonthName() + " " + calendar.getPersianYear()
                        + " - " + String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                break;
            default:
                text = calendar.getPersianShortDate();
        }
        return persianDigits ? toPersianDigits(text) : text;
    }

    private static String toPersianDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + c - '0') : c);
        }
        return builder.toString();
    }

    /**
     * Time of a Persian short date ("1402/05/09", Persian digits allowed) at the start of that
     * day; 0 when it cannot be read.
     */
    public static long getMsFromFormattedTime(String date) {
        if (date == null) return 0;
        String[] parts = StringUtil.convertToEnglishNumbers(date.trim()).split("[/\\-]");
        if (parts.length < 3) return 0;
        try {
            IranPersianCalendar calendar = new IranPersianCalendar();
            calendar.setPersianDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim().split(" ")[0]));
            return getStartOfDayMs(calendar.getTimeInMillis());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * For example "سه‌شنبه 9 مرداد".
     */
    public static String getCurrentDayMessage() {
        IranPersianCalendar calendar = getPersianCalendar(getCurrentDate());
        return calendar.getPersianWeekDayName() + " " + calendar.getPersianDay() + " " + calendar.getPersianMonthName();
    }
}
