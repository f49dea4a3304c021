package components;

/**
 * Stand-in for the type of the SDK's notification component (a renamed library internal): MetrixGlobals
 * holds it once the notification module is initialized, and tasks look it up by this type.
 */
public interface NotificationComponent extends Component {
}
