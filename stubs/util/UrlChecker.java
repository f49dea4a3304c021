package util;

import android.net.Uri;

/** Stand-in for the SDK's URL check (a renamed library internal): true for an http or https URL with a host. */
public final class UrlChecker {
    private UrlChecker() {
    }

    public static boolean isValid(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && !host.isEmpty();
    }
}
