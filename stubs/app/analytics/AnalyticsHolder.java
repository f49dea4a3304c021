package app.analytics;

import kotlin.Pair;

import logging.LogManager;

/**
 * Stand-in for the SDK's logger holder under the name the notification scheduling uses (a renamed library
 * internal): a message with its attributes goes to the SDK's log.
 */
public final class AnalyticsHolder {
    public static final Log logger = new Log();

    private AnalyticsHolder() {
    }

    public static final class Log {
        public void log(String tag, String message, Pair<?, ?>... attributes) {
            StringBuilder line = new StringBuilder(message);
            for (Pair<?, ?> attribute : attributes)
                line.append(", ").append(attribute.getFirst()).append(": ").append(attribute.getSecond());
            LogManager.logger.info(tag, line.toString());
        }
    }
}
