package components

import app.notification.NotificationController
import app.notification.NotificationStorage
import app.notification2.ActivityTracker
import app.notification2.ForegroundObserver
import app.dispatch3.InAppMessageDependencies
import dispatch.FcmServiceManager
import dispatch.FcmTokenManager
import ir.dorravo.internal.MoshiHolder
import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.notification.ActivityLifecycle_Provider
import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.di.AppLifecycleNotifier_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.inapp.InAppMessageHandler_Provider
import ir.dorravo.notification.messaging.MessageRegistrar_Provider
import ir.dorravo.notification.messaging.fcm.FcmServiceManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.push.NotificationAppInstaller_Provider
import messaging.MessageControllerHolder

/**
 * Stand-in for the type of the SDK's notification component (a renamed library internal; `xa`
 * names the same type): MetrixGlobals holds it once the notification module is initialized, and
 * tasks look it up by this type. Its parts are the notification module's single instances, each
 * from its provider.
 */
interface NotificationComponent : Component {
    fun getAppInstaller(): NotificationAppInstaller = NotificationAppInstaller_Provider.get()

    val moshi: MoshiHolder get() = MetrixMoshi_Provider.get()
    val messageRegistrar: MessageControllerHolder get() = MessageRegistrar_Provider.get()
    val fcmServiceManager: FcmServiceManager get() = FcmServiceManager_Provider.get()
    val fcmTokenManager: FcmTokenManager get() = FcmTokenManager_Provider.get()
    val notificationLifecycle: ForegroundObserver get() = NotificationLifecycle_Provider.get()
    val notificationStorage: NotificationStorage get() = NotificationParts.storage
    val notificationController: NotificationController get() = NotificationParts.controller
    val appLifecycleNotifier: AppLifecycleNotifier get() = AppLifecycleNotifier_Provider.get()
    val activityLifecycle: ActivityTracker get() = ActivityLifecycle_Provider.get()
    val inAppMessageHandler: InAppMessageDependencies get() = InAppMessageHandler_Provider.provide()
}

/** The notification storage and controller of the process, made on first use. */
internal object NotificationParts {
    val storage by lazy { NotificationStorage(MetrixStorage_Provider.get()) }
    val controller by lazy { NotificationController(storage, NotificationLifecycle_Provider.get()) }
}
