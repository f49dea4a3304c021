/*
 * Lists the SDK flavors, each paired with the lowercase string that getFlavor returns; for
 * example, REACT_NATIVE gives "reactnative". entries holds the constants built from values().
 */
package ir.dorravo.internal;

import enums.EnumEntryList;
import typeutil.EnumEntriesFactory;

public enum SdkFlavor {
    ANDROID("android"),
    FLUTTER("flutter"),
    UNITY("unity"),
    REACT_NATIVE("reactnative"),
    CORDOVA("cordova");

    private final String flavor;

    private static final EnumEntryList entries = EnumEntriesFactory.entriesOf(values());

    public static final NotificationErrorHandler Companion = new NotificationErrorHandler();

    SdkFlavor(String flavor) {
        this.flavor = flavor;
    }

    public static EnumEntryList getEntries() {
        return entries;
    }

    public final String getFlavor() {
        return flavor;
    }
}
