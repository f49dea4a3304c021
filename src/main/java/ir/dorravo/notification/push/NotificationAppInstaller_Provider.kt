package ir.dorravo.notification.push

import ir.dorravo.di.Context_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider

/**
 * The one NotificationAppInstaller of the process, over the application context, created on first use.
 */
object NotificationAppInstaller_Provider {
    private val instance by lazy {
        NotificationAppInstaller(Context_Provider.get(), InstallReporter(MessageSender_Provider.get()))
    }

    fun get(): NotificationAppInstaller = instance
}
