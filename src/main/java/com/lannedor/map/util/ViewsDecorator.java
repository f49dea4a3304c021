/*
 * The default look of the nearby list: the app's regular font everywhere, dark names, grey
 * addresses and briefs, and blue icons.
 */
package com.lannedor.map.util;

import android.graphics.Color;

public class ViewsDecorator implements IViewsDecorator {

    /**
     * The same asset path serves all four font getters, so changing it changes every text of the
     * list at once.
     */
    private static final String DEFAULT_FONT = "fonts/yekan_n.ttf";

    @Override
    public String getNameTextViewFont() {
        return DEFAULT_FONT;
    }

    @Override
    public String getAddressTextViewFont() {
        return DEFAULT_FONT;
    }

    @Override
    public String getBriefTextViewFont() {
        return DEFAULT_FONT;
    }

    @Override
    public String getSearchEditTextFont() {
        return DEFAULT_FONT;
    }

    @Override
    public int getNameTextColor() {
        // Color.parseColor reads "#RRGGBB" as an opaque color, so this returns 0xFF212121; the
        // string is parsed again on each call.
        return Color.parseColor("#212121");
    }

    @Override
    public int getNameIconFontTextColor() {
        // The name icon and the address icon return separate, equal values, so changing one leaves
        // the other as it is.
        return Color.parseColor("#039BE5");
    }

    @Override
    public int getAddressTextColor() {
        return Color.parseColor("#616161");
    }

    @Override
    public int getAddressIconFontTextColor() {
        return Color.parseColor("#039BE5");
    }

    @Override
    public int getBriefTextColor() {
        return Color.parseColor("#616161");
    }

    @Override
    public int getSearchEditTextTextColor() {
        return Color.parseColor("#212121");
    }

    @Override
    public int getSearchEditTextHintColor() {
        // The hint grey is lighter than the #212121 of the typed text in the same box.
        return Color.parseColor("#9E9E9E");
    }
}
