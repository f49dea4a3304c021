package ir.dorravo.internal;

import app.time.Duration;
import logging.LogAttribute;
import app.util.DurationFactory;
import logging.AnalyticsHolder;
import network.NetworkCourier;
import parsing.NumberParser;
import runtime.ParamCheckKt;
import task.spec.TaskScheduler;
import text.MessageFormatter;

public final class ConfigStore {
    public final NetworkCourier networkCourier;

    public final ExpiringPrefsMap configStore;
    public final TaskScheduler taskScheduler;

    public ConfigStore(TaskScheduler taskScheduler2, NetworkCourier networkCourier2, MoshiHolder moshiHolder, MetrixStorage metrixStorage) {
        ParamCheckKt.checkNotNullParameter(taskScheduler2, "taskScheduler");
        ParamCheckKt.checkNotNullParameter(networkCourier2, "networkCourier");
        ParamCheckKt.checkNotNullParameter(moshiHolder, "moshi");
        ParamCheckKt.checkNotNullParameter(metrixStorage, "storage");
        this.taskScheduler = taskScheduler2;
        this.networkCourier = networkCourier2;
        Duration defaultExpiration = MetrixStorage.defaultExpiration;
        // Values are kept as strings under "sdk-config" and parsed again on every read.
        this.configStore = metrixStorage.createStoredMap("sdk-config", String.class, null, null);
    }

    /**
     * The third argument names the expected type inside the log message, for example "boolean".
     */
    public static void logInvalidValue(String str, String str2, String str3) {
        AnalyticsHolder.logger.log("Config", MessageFormatter.format("There was an invalid ", str3, " value in the config store"), new LogAttribute("key", str), new LogAttribute("value", str2));
    }

    /**
     * Missing or empty values return the default. Only "true" or "false" in any letter case is
     * accepted; anything else, such as "1" or "yes", is logged and the default is returned.
     */
    public final boolean getBoolean(String key, boolean z) {
        String str = (String) this.configStore.get(key);
        if (str == null) {
            str = "";
        }
        if (str.length() == 0) {
            str = null;
        }
        if (str == null) {
            return z;
        }
        if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(str);
        }
        logInvalidValue(key, str, "boolean");
        return z;
    }

    /**
     * The result is a Duration, with the parsed number taken as milliseconds, so "1500" gives 1.5
     * seconds. Missing or empty values return the default. Text that NumberParser cannot read is
     * logged and also returns the default.
     */
    public final Duration getLong(String key, Duration duration) {
        String str = (String) this.configStore.get(key);
        if (str == null) {
            str = "";
        }
        if (str.length() == 0) {
            str = null;
        }
        if (str == null) {
            return duration;
        }
        Number parse = NumberParser.parse(str);
        if (parse != null) {
            return DurationFactory.ofMillis(parse.longValue());
        }
        logInvalidValue(key, str, "long");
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
