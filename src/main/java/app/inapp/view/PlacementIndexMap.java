/*
 * Maps each MessagePosition ordinal to a case number from 1 to 4 for switch statements. A constant
 * missing from the runtime enum raises NoSuchFieldError, which is swallowed, so its slot stays 0.
 */
package app.inapp.view;

import app.dispatch3.MessagePosition;

public abstract class PlacementIndexMap {
    public static final int[] $SwitchMap$controller$MessagePosition;

    static {
        int[] is = new int[MessagePosition.values().length];
        try {
            is[MessagePosition.TOP_BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessagePosition.BOTTOM_BANNER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessagePosition.CENTER_MODAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessagePosition.FULL_SCREEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$controller$MessagePosition = is;
    }
}
