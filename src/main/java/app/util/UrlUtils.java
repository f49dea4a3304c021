/*
 * Provides string helpers: reading one query parameter from a URL with a regex, parsing a JSON
 * object into a String-to-String Map through Moshi, and lowercasing with a fixed locale.
 */
package app.util;

import app.annotations.AnnotationSets;
import app.internal.TypeFactory;
import app.matching.MonitorConfig;
import app.runtime.ParamCheckKt;
import app.text.MatchGroups;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlUtils {
    public static final String extractQueryParam(String url, String key) {
        // key is inserted as regex text. The greedy ".*" makes the last occurrence win, so
        // "?a=1&a=2" with key "a" gives "2". The value runs to the next & or the end, and may be
        // empty.
        String regex = ".*" + key + "=([^&]*)";
        ParamCheckKt.checkParameter(regex, "pattern");
        Pattern pattern = Pattern.compile(regex);
        ParamCheckKt.checkValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(url);
        ParamCheckKt.checkValue(matcher, "matcher(...)");
        // find(0) resets the matcher and searches from the start; when there is no match the
        // method returns null.
        MonitorConfig match = !matcher.find(0) ? null : new MonitorConfig(matcher, url);
        if (match != null) {
            return (String) ((MatchGroups) match.groupValues()).get(1);
        }
        return null;
    }

    public static final Map parseStringMap(com.squareup.moshi.P_2 moshi, String json) {
        // The target type is built with TypeFactory.parameterized as a Map with String keys and
        // String values.
        return (Map) moshi.c(TypeFactory.parameterized(Map.class, String.class, String.class), AnnotationSets.NONE, null).b(json);
    }

    public static final String toLowerUs(String str) {
        if (str != null) {
            // Locale.US keeps the result independent of the default locale, so "TITLE" becomes
            // "title" even under a Turkish default.
            Locale locale = Locale.US;
            ParamCheckKt.checkValue(locale, "US");
            String strToLowerCase = str.toLowerCase(locale);
            ParamCheckKt.checkValue(strToLowerCase, "toLowerCase(...)");
            return strToLowerCase;
        }
        return null;
    }
}
