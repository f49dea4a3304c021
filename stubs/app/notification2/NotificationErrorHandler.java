package app.notification2;

import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the default equality predicate of an Rx-style distinct operator (a renamed library
 * internal): DEFAULT tells whether two items are equal.
 */
public final class NotificationErrorHandler implements Function2<Object, Object, Boolean> {
    public static final NotificationErrorHandler DEFAULT = new NotificationErrorHandler();

    private NotificationErrorHandler() {
    }

    @Override
    public Boolean invoke(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
