package logging;

/**
 * Stand-in for the SDK's plain logger (a renamed library internal) under the name the in-app start
 * uses: a message under a tag goes to the SDK's log.
 */
public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public void log(String tag, String message) {
        LogManager.logger.debug(tag, message);
    }
}
