package app.dispatch3;

/**
 * Stand-in for the type of the SDK's system-condition listener (a renamed library internal): the
 * in-app lifecycle that a layout listener reports to.
 */
public interface NotificationErrorHandler {
}
