package logs;

import android.util.Log;

import common.KeyedValue;
import kotlin.Pair;
import logging.LogItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's logger (a renamed library internal): writes to the Android log under the
 * tag "Metrix", with the SDK tags and key/value attributes in the message.
 */
public class Logger {
    private static final String TAG = "Metrix";
    public final Map<String, List<LogItem>> pendingItems = new LinkedHashMap<>();
    public final Map<String, Object> relays = new LinkedHashMap<>();

    private static String format(String[] tags, String message, KeyedValue[] attributes) {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append('[').append(tag).append("] ");
        }
        builder.append(message);
        for (KeyedValue attribute : attributes) {
            if (attribute != null)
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

    public void verbose(String tag, String message) {
        Log.v(TAG, format(new String[]{tag}, message, new KeyedValue[0]));
    }

    public void warn(String tag, String message, Throwable error) {
        Log.w(TAG, format(new String[]{tag}, message, new KeyedValue[0]), error);
    }

    public void warn(String tag, String tag2, String message) {
        Log.w(TAG, format(new String[]{tag, tag2}, message, new KeyedValue[0]));
    }

    /** A message the user of the SDK should see (logged at info level). */
    public void notice(String tag, String tag2, String message) {
        Log.i(TAG, format(new String[]{tag, tag2}, message, new KeyedValue[0]));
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

    public Map<String, List<LogItem>> getPendingGroups() {
        return pendingItems;
    }

    public Map<String, Object> getGroupTimers() {
        return relays;
    }

    @SafeVarargs
    public final void warn(String tag, Throwable error, Pair<String, ?>... attributes) {
        Log.w(TAG, format(new String[]{tag}, String.valueOf(error.getMessage()), pairs(attributes)), error);
    }

    @SafeVarargs
    public final void error(String tag, Throwable error, Pair<String, ?>... attributes) {
        Log.e(TAG, format(new String[]{tag}, String.valueOf(error.getMessage()), pairs(attributes)), error);
    }

    public void logFailure(String tag, String message, Throwable error) {
        Log.e(TAG, format(new String[]{tag}, message, new KeyedValue[0]), error);
    }

    /** A new entry of this logger; submit() logs it. */
    public LogItem newEvent() {
        return new LogItem(this);
    }

    public void log(LogItem item) {
        publish(item);
    }

    /** Writes the entry at its level, with its tags and error. */
    public void publish(LogItem item) {
        String text = format(item.tags.toArray(new String[0]), String.valueOf(item.message), new KeyedValue[0]);
        int priority;
        switch (item.level) {
            case TRACE: priority = Log.VERBOSE; break;
            case DEBUG: priority = Log.DEBUG; break;
            case INFO: priority = Log.INFO; break;
            case WARN: priority = Log.WARN; break;
            default: priority = Log.ERROR; break;
        }
        Log.println(priority, TAG, item.throwable == null ? text : text + '\n' + Log.getStackTraceString(item.throwable));
    }

    private static KeyedValue[] pairs(Pair<String, ?>[] attributes) {
        KeyedValue[] values = new KeyedValue[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            values[i] = new KeyedValue(attributes[i].getFirst(), attributes[i].getSecond());
        }
        return values;
    }
}
