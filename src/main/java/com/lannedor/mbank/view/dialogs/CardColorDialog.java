/*
 * The palette of card colours: the colours of the card_colors array plus the default lime. A
 * stored card colour outside the palette is not used; the card then shows its default colour.
 */
package com.lannedor.mbank.view.dialogs;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public class CardColorDialog {

    /**
     * True when the colour is neither the default lime nor one of the card_colors entries.
     */
    public static boolean isOutOfCardColorRange(int color) {
        if (color == ContextCompat.getColor(MBankApplication.appContext, R.color.card_lime))
            return false;
        String[] colors = MBankApplication.appContext.getResources().getStringArray(R.array.card_colors);
        for (String item : colors) {
            try {
                if (Color.parseColor(item) == color)
                    return false;
            } catch (IllegalArgumentException ignored) {
            }
        }
        return true;
    }
}
