package logs;

import android.util.Log;

import common.KeyedValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's logger (a renamed library internal): writes to the Android log under the
 * tag "Metrix", with the SDK tags and key/value attributes in the message.
 */
public class Logger {
    private static final String TAG = "Metrix";
    public final Map<String, Object> pendingItems = new LinkedHashMap<>();
    public final Map<String, Object> relays = new LinkedHashMap<>();

    private static String format(String[] tags, String message, KeyedValue[] attributes) {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append('[').append(tag).append("] ");
        }
        builder.append(message);
        for (KeyedValue attribute : attributes) {
            builder.append(' ').append(attribute.key).append('=').append(attribute.value);
        }
        return builder.toString();
    }

    public void trace(String tag, String message, KeyedValue... attributes) {
        Log.v(TAG, format(new String[]{tag}, message, attributes));
    }

    public void debug(String tag, String message, KeyedValue... attributes) {
        Log.d(TAG, format(new String[]{tag}, message, attributes));
    }

    public void debug(String tag, String tag2, String message, KeyedValue... attributes) {
        Log.d(TAG, format(new String[]{tag, tag2}, message, attributes));
    }

    public void info(String tag, String message, KeyedValue... attributes) {
        Log.i(TAG, format(new String[]{tag}, message, attributes));
    }

    public void warn(String tag, String message, KeyedValue... attributes) {
        Log.w(TAG, format(new String[]{tag}, message, attributes));
    }

    public void error(String tag, String message, Throwable error) {
        Log.e(TAG, format(new String[]{tag}, message, new KeyedValue[0]), error);
    }

    public void errorWithTags(String tag, String tag2, String message, Throwable error, KeyedValue... attributes) {
        Log.e(TAG, format(new String[]{tag, tag2}, message, attributes), error);
    }

    public void exception(String tag, Throwable error) {
        Log.e(TAG, format(new String[]{tag}, String.valueOf(error.getMessage()), new KeyedValue[0]), error);
    }
}
