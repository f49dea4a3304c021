// Stands in for the SDK's notification sound setting (a renamed library internal): whether a notification
// may play its own sound; on unless the host turns it off.
package app.notification

class NotificationSoundConfig(@JvmField var enabled: Boolean = true) {
    fun isEnabled(): Boolean = enabled
}
