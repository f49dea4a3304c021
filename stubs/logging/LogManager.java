package logging;

import logs.Logger;

/** Stand-in for the SDK's logger holder (a renamed library internal). */
public final class LogManager {
    public static final Logger logger = new Logger();

    private LogManager() {
    }
}
