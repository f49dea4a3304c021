package app.dispatch3;

import app.internal.EnumEntriesSupport;

import enums.EntryList;

public enum MessagePosition {
    TOP_BANNER,
    BOTTOM_BANNER,
    CENTER_MODAL,
    FULL_SCREEN;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EntryList entries = EnumEntriesSupport.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

    public final boolean isBanner() {
        switch (this) {
            case TOP_BANNER:
            case BOTTOM_BANNER:
                return true;
            default:
                return false;
        }
    }
}
