/*
 * String-valued configuration kept in a stored map named "sdk-config". Its typed readers fall back
 * to the caller's default when an entry is missing, empty or unparsable, and they log the
 * unparsable ones. applyUpdate writes whole batches into the same map.
 */
package ir.dorravo.internal;

import app.time.Duration;
import logging.LogAttribute;
import app.util.DurationFactory;
import logging.AnalyticsHolder;
import network.NetworkCourier;
import parsing.NumberParser;
import kotlin.jvm.internal.Intrinsics;
import task.spec.TaskScheduler;
import text.MessageFormatter;

public final class ConfigStore {
    public final NetworkCourier networkCourier;

    public final ExpiringPrefsMap configStore;
    public final TaskScheduler taskScheduler;

    public ConfigStore(TaskScheduler taskScheduler, NetworkCourier networkCourier, MoshiHolder moshiHolder, MetrixStorage metrixStorage) {
        Intrinsics.checkNotNullParameter(taskScheduler, "taskScheduler");
        Intrinsics.checkNotNullParameter(networkCourier, "networkCourier");
        Intrinsics.checkNotNullParameter(moshiHolder, "moshi");
        Intrinsics.checkNotNullParameter(metrixStorage, "storage");
        this.taskScheduler = taskScheduler;
        this.networkCourier = networkCourier;
        Duration defaultExpiration = MetrixStorage.defaultExpiration;
        // Values are stored as String, so every reader parses them again on each call.
        this.configStore = metrixStorage.createStoredMap("sdk-config", String.class, null, null);
    }

    /**
     * Logs under the "Config" tag with the key and the raw value as attributes, so the bad entry
     * can be traced.
     */
    public static void logInvalidValue(String key, String value, String type) {
        AnalyticsHolder.logger.log("Config", MessageFormatter.format("There was an invalid ", type, " value in the config store"), new LogAttribute("key", key), new LogAttribute("value", value));
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        String value = (String) this.configStore.get(key);
        // Missing and empty entries are both folded into null, so both return the default.
        if (value == null) {
            value = "";
        }
        if (value.length() == 0) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        }
        // Only true or false in any letter case is accepted, so "TRUE" gives true while "yes" is
        // logged and yields the default.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        logInvalidValue(key, value, "boolean");
        return defaultValue;
    }

    public final Duration getLong(String key, Duration duration) {
        String value = (String) this.configStore.get(key);
        if (value == null) {
            value = "";
        }
        if (value.length() == 0) {
            value = null;
        }
        if (value == null) {
            return duration;
        }
        // The parsed number is read as milliseconds, so "1500" gives a 1500 ms Duration; when the
        // parser returns null, the value is logged and the given duration is returned.
        Number parse = NumberParser.parse(value);
        if (parse != null) {
            return DurationFactory.ofMillis(parse.longValue());
        }
        logInvalidValue(key, value, "long");
        return duration;
    }

    /**
     * Stores the values of a config update from the SDK server; each value replaces the stored one under
     * its key, and the store writes them under "sdk-config".
     */
    public static void applyUpdate(ConfigStore store, java.util.Map values) {
        store.configStore.putAll(values);
    }
}
