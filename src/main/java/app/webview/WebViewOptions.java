/*
 * Immutable value of two boolean switches and a raw header map, compared, hashed and printed field
 * by field through ValueUtilsKt.
 */
package app.webview;

import app.util.ValueUtilsKt;

import java.util.Map;

public final class WebViewOptions {

    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    public final Map headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        // The constructor stores this map as given, without copying, so it is shared with the
        // caller.
        this.headers = headers;
    }

    @Override
    public boolean equals(Object o) {
        // Only an exact WebViewOptions instance can match; null returns false.
        if (o == null || !o.getClass().equals(WebViewOptions.class)) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            WebViewOptions opts = (WebViewOptions) o;
            // Fields are compared in order, and the check stops at the first mismatch.
            return ValueUtilsKt.areEqual(enableJavaScript, opts.enableJavaScript)
                    && ValueUtilsKt.areEqual(enableDomStorage, opts.enableDomStorage)
                    && ValueUtilsKt.areEqual(headers, opts.headers);
        }
    }

    @Override
    public int hashCode() {
        int prime = 31;
        // The seed is the Class object's identity hash, then each field folds in as 31 times the
        // running result plus its hash, so field order matters.
        int result = WebViewOptions.class.hashCode();
        result = prime * result + ValueUtilsKt.hashCodeOf(enableJavaScript);
        result = prime * result + ValueUtilsKt.hashCodeOf(enableDomStorage);
        result = prime * result + ValueUtilsKt.hashCodeOf(headers);
        return result;
    }

    @Override
    public String toString() {
        return "WebViewOptions(" +
                "enableJavaScript=" + enableJavaScript +
                ", enableDomStorage=" + enableDomStorage +
                ", headers=" + headers +
                ")";
    }
}
