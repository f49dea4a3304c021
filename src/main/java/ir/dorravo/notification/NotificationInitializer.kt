/*
 * Wires the notification module into the SDK's two-phase startup. preInitialize must run first: it
 * fetches the core and lifecycle components and builds the NotificationComponent that every later
 * step reads through the lateinit field. It also copies the Firebase string resources into the
 * manifest holder, registers message types and publishes the component under "Notification".
 * postInitialize then starts Firebase from those values and requests a token. It also watches the
 * network, may create the channel and run the permission flow, and subscribes the pipelines driven
 * by foreground events. Two manifest meta-data flags, both true when absent, gate the permission
 * and in-app message steps.
 */
package ir.dorravo.notification

import Ba.NotificationTask
import E3.MonitorConfig
import Ea.RegistrationState
import Fa.NotificationPermission
import Fa.PermissionActivityListener
import Ga.ControllerAction
import H0.NotificationInteractionReporter
import Qa.ManifestFlagReader
import Qa.ManifestMetadataSource
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Base64
import ba.CompletableFlatMap
import ba.FlatMapOperator
import ba.MapOperator
import ba.ObservableChain
import ba.ScheduledObservable
import ba.SubscriptionOperator
import com.google.android.gms.common.internal.Preconditions
import app.util.ComponentHolder
import app.util.subscribeCompletable
import app.util.subscribeObservable
import app.internal.MainThreadDispatcher
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.schedulers.Schedulers
import ir.dorravo.analytics.StorageCallbackAction
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.init.ComponentNotAvailableException
import ir.dorravo.lifecycle.LifecycleComponent
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.messaging.fcm.FirebaseNotInitializedException
import ir.dorravo.notification.prompt.MetrixPermissionsActivity
import ir.dorravo.notification.push.NotificationAppInstaller
import java.util.concurrent.TimeUnit
import ka.CoreComponent
import ma.MetrixModule
import na.AnalyticsHolder
import messaging.RegistrarTask
import s7.FirebaseConfig
import s7.FirebaseInstance
import app.notification2.ConfigChangeListener
import app.notification2.InitCallback
import app.notification2.NotificationEvents
import app.notification2.StorageObservableFactory
import xa.NotificationComponent
import xa.NotificationComponentImpl
import app.dispatch3.InAppLifecycleManager
import app.dispatch3.InAppMessageStartAction

class NotificationInitializer : MetrixModule() {
    /**
     * Set only in preInitialize, so any call to postInitialize or its helpers before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationComponent: NotificationComponent

    /**
     * Reads a boolean from the app's manifest meta-data and falls back to true when the key is
     * absent. A host that declares the key as false skips the in-app auto start at the end of
     * postInitialize.
     */
    private fun autoLoadInAppMessages(context: Context): Boolean {
        val manifestMetadataSource = ManifestMetadataSource(context)
        val manifestFlagReader = ManifestFlagReader(manifestMetadataSource)
        return manifestFlagReader.read(MANIFEST_KEY_AUTO_LOAD_IN_APP_MESSAGES, true)
    }

    /**
     * Same lookup as autoLoadInAppMessages, for the key that gates channel creation and the
     * permission prompt in postInitialize.
     */
    private fun autoNotificationPermission(context: Context): Boolean {
        val manifestMetadataSource = ManifestMetadataSource(context)
        val manifestFlagReader = ManifestFlagReader(manifestMetadataSource)
        return manifestFlagReader.read(MANIFEST_KEY_AUTO_NOTIFICATION_PERMISSION, true)
    }

    override fun preInitialize(context: Context) {
        // Both components must already be registered in MetrixGlobals; a null lookup aborts
        // initialization with ComponentNotAvailableException instead of continuing half-wired.
        val coreComponent = MetrixGlobals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Could not obtain Metrix component " + "Core")
        val lifecycleComponent = MetrixGlobals.getComponent(LifecycleComponent::class.java)
            ?: throw ComponentNotAvailableException("Could not obtain Metrix component " + "Lifecycle")
        ComponentHolder.lifecycleComponent = lifecycleComponent
        ComponentHolder.coreComponent = coreComponent

        notificationComponent = NotificationComponentImpl()

        // Read the Firebase values generated from google-services.json
        val appManifest = AppManifest_Provider.get()
        val manifestContext = appManifest.context
        val apiKeyId = manifestContext.applicationContext.resources
            .getIdentifier("google_api_key", "string", manifestContext.applicationContext.packageName)
        val senderIdId = manifestContext.applicationContext.resources
            .getIdentifier("gcm_defaultSenderId", "string", manifestContext.applicationContext.packageName)
        val projectIdId = manifestContext.applicationContext.resources
            .getIdentifier("project_id", "string", manifestContext.applicationContext.packageName)
        val appIdId = manifestContext.applicationContext.resources
            .getIdentifier("google_app_id", "string", manifestContext.applicationContext.packageName)
        // Resources.getIdentifier returns 0 when no such resource exists. For example, if the
        // build generated google_app_id but not project_id, projectIdId is 0 and startup stops
        // here before any value is stored.
        if (apiKeyId == 0 || senderIdId == 0 || projectIdId == 0 || appIdId == 0) {
            throw NotificationManifestException("Unable to retrieve FCM initialization values. Make sure you have added the `google-services.json` file in your app. Check your Firebase console to find the file and more info.")
        }
        appManifest.senderId = manifestContext.resources.getString(senderIdId)
        appManifest.apiKey = manifestContext.resources.getString(apiKeyId)
        appManifest.projectId = manifestContext.resources.getString(projectIdId)
        appManifest.appId = manifestContext.resources.getString(appIdId)

        // Moshi is configured before the message types below are registered and before the
        // registrar task runs.
        notificationComponent.moshi.configureMoshi(NotificationEvents.moshiConfig)

        val messageDispatcher = notificationComponent.messageRegistrar.dispatcher
        // Each message class is bound to the wire name it is sent under; registration happens
        // before the registrar task is submitted to the same dispatcher's executor.
        messageDispatcher.messageTypes.register(TrackNotification::class.java, "trackPushNotification")
        messageDispatcher.messageTypes.register(TrackInApp::class.java, "inAppResponse")
        messageDispatcher.executor.submit(RegistrarTask(messageDispatcher, 0))

        MainThreadDispatcher.enqueue(InitCallback(this, 1))
        // Publishing the component last means other code that looks up "Notification", including
        // the checks in postInitialize, only finds it once setup above has finished.
        MetrixGlobals.registerComponent("Notification", NotificationComponent::class.java, notificationComponent)
    }

    override fun postInitialize(context: Context) {
        MainThreadDispatcher.dispatch(InitCallback(this, 0))

        val fcmServiceManager = notificationComponent.fcmServiceManager
        val fcmContext = fcmServiceManager.context
        val appManifest = fcmServiceManager.appManifest
        // Without a sender id Firebase is not started at all, services stays unset and ready stays
        // false, but the remaining steps of postInitialize still run.
        if (appManifest.senderId == null) {
            AnalyticsHolder.logger.warn(
                "FCM", "Initialization",
                "Firebase cannot initialize due to missing Sender id, FCM services will be disabled"
            )
        } else {
            if (appManifest.apiKey == null) {
                AnalyticsHolder.logger.info("FCM", "No new credentials. Using the default.")
            }
            // When no API key was read, a built-in Base64 value is decoded as UTF-8 and used
            // instead.
            val apiKey = appManifest.apiKey ?: String(
                Base64.decode("QUl6YVN5RFVDOTNMb0dja0UySjFBWFhIS2VrRlRaN0FkTF9aVEVR", Base64.NO_WRAP),
                Charsets.UTF_8
            )
            Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.")
            val senderId = appManifest.senderId
            // Missing project and app ids get fixed default strings so that the checkNotEmpty
            // calls still pass.
            val projectId = appManifest.projectId ?: "your-firebase-project-id"
            val appId = appManifest.appId ?: "1:000000000000:android:0000000000000000"
            Preconditions.checkNotEmpty(appId, "ApplicationId must be set.")
            try {
                // Use a separate app when the host already set up the default one
                val firebaseApp = try {
                    FirebaseInstance.getDefault()
                    AnalyticsHolder.logger.debug("FCM", "Default firebase app already exists, using non-default app")
                    FirebaseInstance.initialize(
                        fcmContext, "MetrixNotification",
                        FirebaseConfig(appId, apiKey, null, null, senderId, null, projectId)
                    )
                } catch (e: IllegalStateException) {
                    FirebaseInstance.initialize(
                        fcmContext, "[DEFAULT]",
                        FirebaseConfig(appId, apiKey, null, null, senderId, null, projectId)
                    )
                }
                fcmServiceManager.services = firebaseApp
                AnalyticsHolder.logger.notice(
                    "FCM", "Initialization",
                    "FCM is ready, you may ignore the following Firebase errors"
                )
                // ready is set only after services is assigned. Any exception during
                // initialization is logged and leaves ready at its previous value.
                fcmServiceManager.ready = true
            } catch (e: Exception) {
                AnalyticsHolder.logger.error(
                    "FCM", "Initialization",
                    FirebaseNotInitializedException("Initializing Firebase failed", e)
                )
            }
        }

        // The token update is requested whether or not Firebase started above.
        notificationComponent.fcmTokenManager.requestTokenUpdate()

        val networkMonitor = MonitorConfig(context)
        // The state is marked registered before the callback is added, and the callback is skipped
        // when the state already reports registration.
        if (!networkMonitor.state.isRegistered) {
            networkMonitor.state = RegistrationState(true)
            networkMonitor.connectivityManager.registerDefaultNetworkCallback(networkMonitor.networkCallback)
        }

        if (autoNotificationPermission(context)) {
            val manager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when no channel with this fixed id exists, so repeated
            // startups keep any settings the user changed on it.
            if (manager.getNotificationChannel("__metrix_notif_channel_id") == null) {
                AnalyticsHolder.logger.verbose("Notification", "Creating default notification channel")
                val channel = NotificationChannel(
                    "__metrix_notif_channel_id",
                    "Default Channel",
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.enableLights(true)
                manager.createNotificationChannel(channel)
            }

            if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
                throw ComponentNotAvailableException("Could not obtain Metrix component " + "Notification")
            }
            val appContext = Context_Provider.get()
            // Treated as enabled when the state cannot be read
            var notificationsEnabled = true
            try {
                val applicationContext = appContext.applicationContext
                notificationsEnabled = NotificationInteractionReporter(applicationContext)
                    .notificationManager.areNotificationsEnabled()
            } catch (e: Throwable) {
            }
            // Three outcomes: enabled notifications report true at once. A disabled prompt reports
            // false. Otherwise, unless the permissions activity is already waiting, a listener is
            // installed to ask when an activity is available.
            if (notificationsEnabled) {
                NotificationPermission.onResult(true)
            } else if (!NotificationPermission.promptEnabled) {
                NotificationPermission.onResult(false)
            } else if (!MetrixPermissionsActivity.waiting) {
                // Settings fallback is turned off before the listener is installed.
                MetrixPermissionsActivity.fallbackToSettings = false
                MetrixPermissionsActivity.activityAvailableListener = PermissionActivityListener()
                if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
                    throw ComponentNotAvailableException("Could not obtain Metrix component " + "Notification")
                }
                val inAppLifecycle = InAppMessageLifecycle_Provider.get()
                val tag = MetrixPermissionsActivity.TAG
                val listener = MetrixPermissionsActivity.activityAvailableListener!!
                // The listener is keyed by the activity's TAG, so a second registration under the
                // same tag replaces the first rather than adding another.
                InAppLifecycleManager.activityListeners[tag!!] = listener
                val activity = inAppLifecycle.currentActivity
                // If an activity is already in the foreground the listener is called right away
                // instead of waiting for the next activity to appear.
                if (activity != null) {
                    listener.onActivityAvailable(activity)
                }
            }
        }

        checkUpdateAndDelayedNotifications()

        val receiver = NotificationAppInstaller.DownloadCompleteReceiver()
        val filter = IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED so other apps
        // cannot deliver to it; older versions do not have the flags overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }

        // Both subscriptions below read notificationLifecycle.stateStream and are tagged
        // "Notification". The first routes events to this initializer and the second to the
        // notification controller.
        subscribeObservable(
            notificationComponent.notificationLifecycle.stateStream,
            arrayOf("Notification"),
            RegistrarTask(this, 4)
        )
        val notificationController = notificationComponent.notificationController
        subscribeObservable(
            notificationController.notificationLifecycle.stateStream,
            arrayOf("Notification"),
            ControllerAction(notificationController, 0)
        )

        val appLifecycleNotifier = notificationComponent.appLifecycleNotifier
        val activityLifecycle = notificationComponent.activityLifecycle
        // The activity lifecycle is added to the notifier's listener list, so it receives app
        // lifecycle callbacks from then on.
        appLifecycleNotifier.listeners.add(activityLifecycle)

        checkForConfigurationChange(context)

        if (autoLoadInAppMessages(context)) {
            val inAppMessageHandler = notificationComponent.inAppMessageHandler
            val taskRunner = inAppMessageHandler.controllerFactory.taskController
            val startAction = InAppMessageStartAction(inAppMessageHandler, 1)
            // The start action is submitted to the task controller's executor instead of being run
            // on the calling thread.
            taskRunner.executor.submit(startAction)
        }
    }

    /**
     * Registers a new ConfigChangeListener on every call, so it is called once per postInitialize.
     */
    private fun checkForConfigurationChange(context: Context) {
        context.registerComponentCallbacks(
            ConfigChangeListener(this)
        )
    }

    /**
     * Builds two independent pipelines over notificationLifecycle.foregroundStream. Both fetch
     * work from notificationStorage and complete through the notification controller.
     */
    private fun checkUpdateAndDelayedNotifications() {
        val notificationStorage = notificationComponent.notificationStorage
        val notificationController = notificationComponent.notificationController

        // Pipeline for updated notifications
        val notificationEvents = notificationComponent.notificationLifecycle.foregroundStream
        // The stream is wrapped, flat-mapped through storage factory 0, then mapped through
        // factory 1 before the onUpdatedSubscribe hook is attached.
        val updatedNotifications = MapOperator(
            FlatMapOperator(
                ObservableChain(notificationEvents, 2),
                StorageObservableFactory(notificationStorage, 0),
                1
            ),
            StorageObservableFactory(notificationStorage, 1),
            0
        )
        val subscribedUpdates = SubscriptionOperator(
            updatedNotifications,
            NotificationEvents.onUpdatedSubscribe,
            Functions.EMPTY_ACTION
        )
        // Each mapped item is turned into a completable by the controller action. The storage
        // callback action is passed as the subscription's callback.
        subscribeCompletable(
            CompletableFlatMap(subscribedUpdates, ControllerAction(notificationController, 2)),
            arrayOf("Notification"),
            StorageCallbackAction(notificationStorage, 24)
        )

        // Pipeline for delayed notifications
        val delayedNotifications = SubscriptionOperator(
            FlatMapOperator(
                notificationComponent.notificationLifecycle.foregroundStream,
                StorageObservableFactory(notificationStorage, 2),
                1
            ),
            NotificationEvents.onDelayedSubscribe,
            Functions.EMPTY_ACTION
        )
        val unit = TimeUnit.SECONDS
        val scheduler = Schedulers.computation()
        ObjectHelper.requireNonNull(unit, "unit is null")
        ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        // Delayed items pass through the computation scheduler before onDelayedScheduled is
        // attached, so NotificationTask runs off the caller's thread.
        val scheduledNotifications = SubscriptionOperator(
            ScheduledObservable(delayedNotifications, scheduler, 0),
            NotificationEvents.onDelayedScheduled,
            Functions.EMPTY_ACTION
        )
        // Unlike the update pipeline, this subscription passes null as its callback.
        subscribeCompletable(
            CompletableFlatMap(
                scheduledNotifications,
                NotificationTask(notificationStorage, 13, notificationController)
            ),
            arrayOf("Notification"),
            null
        )
    }

    companion object {
        /**
         * Meta-data keys read by autoLoadInAppMessages and autoNotificationPermission; absent keys
         * read as true.
         */
        private const val MANIFEST_KEY_AUTO_LOAD_IN_APP_MESSAGES = "metrix_auto_load_in_app_messages"
        private const val MANIFEST_KEY_AUTO_NOTIFICATION_PERMISSION = "metrix_auto_notification_permission"
    }
}
