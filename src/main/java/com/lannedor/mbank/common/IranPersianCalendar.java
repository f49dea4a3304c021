/*
 * A GregorianCalendar in Iran's time zone that also reads and writes the date in the Persian
 * (Solar Hijri) calendar. Conversion uses the arithmetic 33-year-cycle rules with the table of
 * break years (valid for Persian years -61 to 3177). Months and days are 1-based: month 1 is
 * Farvardin. Changing the date through set/add/setTimeInMillis is reflected in the Persian getters.
 */
package com.lannedor.mbank.common;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class IranPersianCalendar extends GregorianCalendar {

    public static final String[] PERSIAN_MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first).
     */
    private static final String[] PERSIAN_WEEK_DAY_NAMES = {
            "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"
    };
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
    private static final TimeZone IRAN = TimeZone.getTimeZone("Asia/Tehran");

    /**
     * Offset of Iran's time from UTC at the current time, in milliseconds.
     */
    public final int timeZoneMillisDifference;

    public IranPersianCalendar() {
        super(IRAN, new Locale("fa", "IR"));
        timeZoneMillisDifference = IRAN.getOffset(System.currentTimeMillis());
    }

    // Persian date

    public int getPersianYear() {
        return toPersian()[0];
    }

    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    public String getPersianMonthName() {
        return PERSIAN_MONTH_NAMES[getPersianMonth() - 1];
    }

    public String getPersianWeekDayName() {
        return PERSIAN_WEEK_DAY_NAMES[get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * For example "1402/05/09".
     */
    public String getPersianShortDate() {
        int[] p = toPersian();
        return String.format(Locale.US, "%04d/%02d/%02d", p[0], p[1], p[2]);
    }

    public boolean isPersianLeapYear() {
        return isPersianLeapYear(getPersianYear());
    }

    public static boolean isPersianLeapYear(int year) {
        return jalCal(year)[0] == 0;
    }

    /**
     * Moves to that Persian date, keeping the time of day.
     */
    public void setPersianDate(int year, int month, int day) {
        long jdn = persianToJdn(year, month, day);
        int[] g = jdnToGregorian(jdn);
        set(Calendar.YEAR, g[0]);
        set(Calendar.MONTH, g[1] - 1);
        set(Calendar.DAY_OF_MONTH, g[2]);
        getTimeInMillis();
    }

    /**
     * Adds to a field; YEAR and MONTH count Persian years and months (the day is kept, capped at
     * the new month's length), other fields are added as in Calendar.add.
     */
    public void addPersianDate(int field, int amount) {
        if (amount == 0) return;
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int[] p = toPersian();
            int months = p[0] * 12 + (p[1] - 1) + (field == Calendar.YEAR ? amount * 12 : amount);
            int year = Math.floorDiv(months, 12);
            int month = Math.floorMod(months, 12) + 1;
            int day = Math.min(p[2], monthLength(year, month));
            setPersianDate(year, month, day);
        } else {
            add(field, amount);
        }
    }

    private static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isPersianLeapYear(year) ? 30 : 29;
    }

    private int[] toPersian() {
        long jdn = gregorianToJdn(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH));
        return jdnToPersian(jdn);
    }

    // conversion arithmetic (integer division truncates toward zero, as the algorithm expects)

    private static long div(long a, long b) {
        return a / b;
    }

    private static long mod(long a, long b) {
        return a - (a / b) * b;
    }

    /**
     * {leap (0 = leap year), Gregorian year of Farvardin 1, March day of Farvardin 1}.
     */
    private static int[] jalCal(int jy) {
        int bl = BREAKS.length;
        long gy = jy + 621;
        long leapJ = -14;
        long jp = BREAKS[0];
        long jump = 0;
        if (jy < jp || jy >= BREAKS[bl - 1]) {
            throw new IllegalArgumentException("Persian year out of range: " + jy);
        }
        for (int i = 1; i < bl; i++) {
            long jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) break;
            leapJ = leapJ + div(jump, 33) * 8 + div(mod(jump, 33), 4);
            jp = jm;
        }
        long n = jy - jp;
        leapJ = leapJ + div(n, 33) * 8 + div(mod(n, 33) + 3, 4);
        if (mod(jump, 33) == 4 && jump - n == 4) leapJ += 1;
        long leapG = div(gy, 4) - div((div(gy, 100) + 1) * 3, 4) - 150;
        long march = 20 + leapJ - leapG;
        if (jump - n < 6) n = n - jump + div(jump + 4, 33) * 33;
        long leap = mod(mod(n + 1, 33) - 1, 4);
        if (leap == -1) leap = 4;
        return new int[]{(int) leap, (int) gy, (int) march};
    }

    private static long gregorianToJdn(long gy, long gm, long gd) {
        long d = div((gy + div(gm - 8, 6) + 100100) * 1461, 4)
                + div(153 * mod(gm + 9, 12) + 2, 5)
                + gd - 34840408;
        return d - div(div(gy + 100100 + div(gm - 8, 6), 100) * 3, 4) + 752;
    }

    private static int[] jdnToGregorian(long jdn) {
        long j = 4 * jdn + 139361631;
        j = j + div(div(4 * jdn + 183187720, 146097) * 3, 4) * 4 - 3908;
        long i = div(mod(j, 1461), 4) * 5 + 308;
        long gd = div(mod(i, 153), 5) + 1;
        long gm = mod(div(i, 153), 12) + 1;
        long gy = div(j, 1461) - 100100 + div(8 - gm, 6);
        return new int[]{(int) gy, (int) gm, (int) gd};
    }

    private static long persianToJdn(int jy, int jm, int jd) {
        int[] r = jalCal(jy);
        return gregorianToJdn(r[1], 3, r[2]) + (jm - 1) * 31L - div(jm, 7) * (jm - 7) + jd - 1;
    }

    private static int[] jdnToPersian(long jdn) {
        int gy = jdnToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] r = jalCal(jy);
        long jdn1f = gregorianToJdn(gy, 3, r[2]);
        long k = jdn - jdn1f;
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{jy, (int) (1 + div(k, 31)), (int) (mod(k, 31) + 1)};
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (r[0] == 1) k += 1;
        }
        return new int[]{jy, (int) (7 + div(k, 30)), (int) (mod(k, 30) + 1)};
    }
}
