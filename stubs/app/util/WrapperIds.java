package app.util;

/**
 * Stand-in for the SDK's wrapper-id helper (a renamed library internal): the id under which a notification
 * message is scheduled is its message id, so scheduling the same message again replaces its alarm.
 */
public final class WrapperIds {
    private WrapperIds() {
    }

    public static String wrapperIdOf(String messageId) {
        return messageId;
    }
}
