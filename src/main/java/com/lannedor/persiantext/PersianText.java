/*
 * Prepares Persian text for the app's custom text views. getText writes Arabic letter forms as
 * their Persian forms (Arabic yeh and alef maksura as Persian yeh, Arabic kaf as keheh) when normalizing is on. getTextForDraw
 * does the same and also drops the invisible bidirectional marks, which a view that draws word by
 * word would otherwise show as empty boxes. init runs once from the Application with the typeface
 * the views measure with.
 */
package com.lannedor.persiantext;

import android.content.Context;
import android.graphics.Typeface;

public enum PersianText {
    Instance;

    private Typeface typeface;
    private boolean normalize;

    public void init(Context context, Typeface typeface, boolean normalize) {
        this.typeface = typeface;
        this.normalize = normalize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getText(String text) {
        if (text == null || !normalize)
            return text;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(toPersian(text.charAt(i)));
        }
        return builder.toString();
    }

    public String getTextForDraw(String text) {
        String normalized = getText(text);
        if (normalized == null)
            return null;
        StringBuilder builder = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (!isBidiMark(c))
                builder.append(c);
        }
        return builder.toString();
    }

    private static char toPersian(char c) {
        switch (c) {
            case '\u064A': // Arabic yeh
            case '\u0649': // alef maksura
                return '\u06CC';
            case '\u0643': // Arabic kaf
                return '\u06A9';
            default:
                return c;
        }
    }

    private static boolean isBidiMark(char c) {
        return c == '\u200E' || c == '\u200F' || (c >= '\u202A' && c <= '\u202E') || (c >= '\u2066' && c <= '\u2069');
    }
}
