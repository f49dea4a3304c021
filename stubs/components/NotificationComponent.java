package components;

/**
 * Stand-in for the SDK's notification component type (a renamed library internal): what the
 * notification module registers with MetrixGlobals under "Notification", and what its tasks look
 * up to see whether the module is running.
 */
public interface NotificationComponent extends Component {
}
