/*
 * Formats for showing a time: a short date, a long date with the month name, or a long date with
 * the time of day.
 */
package com.lannedor.mbank.enums;

public enum TimeShowType {
    SHORT_DATE,
    LONG_DATE,
    LONG_DATE_TIME
}
