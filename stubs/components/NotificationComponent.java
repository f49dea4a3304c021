package components;

import ir.dorravo.notification.push.NotificationAppInstaller;
import ir.dorravo.notification.push.NotificationAppInstaller_Provider;

/**
 * Stand-in for the type of the SDK's notification component (a renamed library internal): MetrixGlobals
 * holds it once the notification module is initialized, and tasks look it up by this type; actions
 * reach the app installer through it.
 */
public interface NotificationComponent extends Component {
    default NotificationAppInstaller getAppInstaller() {
        return NotificationAppInstaller_Provider.INSTANCE.get();
    }
}
