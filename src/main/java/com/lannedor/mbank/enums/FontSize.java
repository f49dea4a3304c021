/*
 * Text size steps the user can pick in the settings; each adds a fixed offset, in dp, to a view's
 * own text size.
 */
package com.lannedor.mbank.enums;

import android.content.res.Resources;

public enum FontSize {
    SMALL(-2),
    MEDIUM(0),
    LARGE(2),
    X_LARGE(4);

    /**
     * Offset in dp, turned into pixels with the density of the screen.
     */
    private final int differenceDp;

    FontSize(int differenceDp) {
        this.differenceDp = differenceDp;
    }

    /**
     * MEDIUM adds nothing; on a density of 2, LARGE adds 4 px and SMALL takes 4 px away.
     */
    public static float getDifferentSize(FontSize fontSize) {
        if (fontSize == null)
            return 0;
        return fontSize.differenceDp * Resources.getSystem().getDisplayMetrics().density;
    }
}
