package app.notification2

import android.content.ComponentCallbacks
import android.content.res.Configuration
import logging.LogManager

/**
 * Stand-in for the notification module's configuration listener (a renamed library internal): a
 * configuration change (locale, night mode, ...) is logged with the new configuration.
 */
class ConfigChangeListener(private val owner: Any) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogManager.logger.debug("Notification", "Configuration changed: $newConfig")
    }

    override fun onLowMemory() {
    }
}
