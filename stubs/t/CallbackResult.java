package t;

/**
 * Stand-in for the result type of a library callback that the glue NotificationHandler also carries
 * (an empty onResult of a merged class, a renamed library internal); nothing reads it.
 */
public final class CallbackResult {
}
