/*
 * Immutable value holding one showTitle flag, with equality, hashing and text based on that flag
 * alone.
 */
package app.webview;

import app.util.ValueUtilsKt;

public final class BrowserOptions {

    public final boolean showTitle;

    public BrowserOptions(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public boolean equals(Object o) {
        // The exact class check means only another BrowserOptions can be equal; null gives false.
        if (o == null || !o.getClass().equals(BrowserOptions.class)) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            BrowserOptions opts = (BrowserOptions) o;
            return ValueUtilsKt.areEqual(showTitle, opts.showTitle);
        }
    }

    @Override
    public int hashCode() {
        int prime = 31;
        // Seeded with the Class object's identity hash, so values can differ between runs and must
        // not be stored.
        int result = BrowserOptions.class.hashCode();
        result = prime * result + ValueUtilsKt.hashCodeOf(showTitle);
        return result;
    }

    @Override
    public String toString() {
        return "BrowserOptions(" +
                "showTitle=" + showTitle +
                ")";
    }
}
