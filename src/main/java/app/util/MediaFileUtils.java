/*
 * Provides string helpers for media files. They join a parsed base path with a raw path, add a
 * file extension, pick a standard Environment directory from a MIME type and look up a MIME type
 * from an extension. Case is handled with Locale.ROOT lowercasing or ignore-case prefix checks, so
 * results do not depend on the device locale.
 */
package app.util;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import app.format.MessageFormatter;
import app.runtime.ParamCheckKt;
import app.text.TextMatching;

import java.io.File;
import java.util.Locale;

public abstract class MediaFileUtils {
    public static String resolvePath(String parsedPath, String rawPath) {
        if (rawPath != null && rawPath.length() != 0) {
            // A null or empty rawPath gives parsedPath. A rawPath that already starts with
            // parsedPath, such as "/data/x/a.jpg" with "/data/x", is returned unchanged. Any other
            // rawPath is joined after parsedPath and File.separator.
            return TextMatching.startsWith(rawPath, parsedPath, false) ? rawPath : org.conscrypt.a_2.l(MessageFormatter.newBuilder(parsedPath), File.separator, rawPath);
        }
        return parsedPath;
    }

    public static String ensureExtension(String fileName, String extension) {
        ParamCheckKt.checkParameter(fileName, "fileName");
        // The extension is given a leading dot when it has none, so "jpg" and ".jpg" behave the
        // same.
        String suffix = TextMatching.startsWith(extension, ".", false) ? extension : ".".concat(extension);
        Locale locale = Locale.ROOT;
        String lowerCase = fileName.toLowerCase(locale);
        ParamCheckKt.checkValue(lowerCase, "toLowerCase(...)");
        String lowerCase2 = suffix.toLowerCase(locale);
        ParamCheckKt.checkValue(lowerCase2, "toLowerCase(...)");
        // The match ignores case, so ("Photo.JPG", "jpg") returns "Photo.JPG" unchanged, while
        // ("photo", "png") returns "photo.png"; the original casing of fileName is kept.
        if (TextMatching.endsWith(lowerCase, lowerCase2, false)) {
            return fileName;
        }
        return fileName + suffix;
    }

    public static String directoryForMimeType(String mimeType) {
        if (startsWithIgnoreCase(mimeType, "video/")) {
            String DIRECTORY_MOVIES = Environment.DIRECTORY_MOVIES;
            ParamCheckKt.checkValue(DIRECTORY_MOVIES, "DIRECTORY_MOVIES");
            return DIRECTORY_MOVIES;
        }
        if (startsWithIgnoreCase(mimeType, "audio/")) {
            String DIRECTORY_MUSIC = Environment.DIRECTORY_MUSIC;
            ParamCheckKt.checkValue(DIRECTORY_MUSIC, "DIRECTORY_MUSIC");
            return DIRECTORY_MUSIC;
        }
        if (startsWithIgnoreCase(mimeType, "image/")) {
            String DIRECTORY_PICTURES = Environment.DIRECTORY_PICTURES;
            ParamCheckKt.checkValue(DIRECTORY_PICTURES, "DIRECTORY_PICTURES");
            return DIRECTORY_PICTURES;
        }
        // A null type, or one with no matching prefix such as "text/plain", falls back to the
        // downloads directory.
        String DIRECTORY_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS;
        ParamCheckKt.checkValue(DIRECTORY_DOWNLOADS, "DIRECTORY_DOWNLOADS");
        return DIRECTORY_DOWNLOADS;
    }

    public static String getMimeType(String str) {
        // str must be non-null; an empty string returns null without consulting MimeTypeMap, and
        // any other string is lowercased so that "JPG" and "jpg" look up alike.
        if (str.length() == 0) {
            return null;
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String lowerCase = str.toLowerCase(Locale.ROOT);
        ParamCheckKt.checkValue(lowerCase, "toLowerCase(...)");
        return mimeTypeMap.getMimeTypeFromExtension(lowerCase);
    }

    public static boolean startsWithIgnoreCase(String str, String prefix) {
        // A null str is treated as having no prefix.
        return str != null && TextMatching.startsWith(str, prefix, true);
    }
}
