/*
 * Singleton that normalises Persian text: Arabic yeh and kaf become their Persian forms, Persian
 * and Arabic digits become Latin ones, and search text is further stripped of spaces, zero-width
 * non-joiners and case.
 */
package com.lannedor.mbank.util;

import java.util.Locale;

public class CleanTextUtil {

    private static CleanTextUtil instance;

    private CleanTextUtil() {
    }

    public static synchronized CleanTextUtil getInstance() {
        if (instance == null) {
            instance = new CleanTextUtil();
        }
        return instance;
    }

    /**
     * Arabic yeh (U+064A, U+0649) and kaf (U+0643) become Persian yeh (U+06CC) and keheh (U+06A9).
     */
    public String toPersianCharacters(String text) {
        if (text == null) return null;
        return text.replace('\u064A', '\u06CC').replace('\u0649', '\u06CC').replace('\u0643', '\u06A9');
    }

    /**
     * Persian (U+06F0..) and Arabic-Indic (U+0660..) digits become 0-9.
     */
    public String convertPersianDigits(String text) {
        if (text == null) return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') builder.append((char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') builder.append((char) ('0' + c - '\u0660'));
            else builder.append(c);
        }
        return builder.toString();
    }

    public String getClearTextForSearch(String text) {
        if (text == null) return "";
        String clean = convertPersianDigits(toPersianCharacters(text));
        return clean.replace("\u200C", "").replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
