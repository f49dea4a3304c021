/*
 * Checks whether an app download that was recorded as a pending install has been installed, and
 * reports the outcome as an AppInstall or AppNotInstall tracking event. The download id from the
 * input data is the key into the installer's pendingInstalls map. The pending record supplies the
 * package name, message id, previous version and updatedAt, and the reporter's stats for that
 * message add the publish, click and download times. Both branches send their event with
 * DeliveryPolicy.WHENEVER and drop the message's pending stats. After that, the pending install is
 * removed and the task is completed.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.WorkerParameters

import runtime.TaskCompleter
import app.util.DurationFactory

import kotlin.Pair as LogAttribute

import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.push.AppInstallException
import ir.dorravo.notification.push.NotificationAppInstaller_Provider

import logging.AnalyticsHolder

import policy.DeliveryPolicy

import components.NotificationComponent

class InstallationCheckTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("InstallationCheck", context, workerParameters) {
    override fun doWork(completer: TaskCompleter) {
        if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
            throw NotificationException("Component not found")
        }
        val service = NotificationAppInstaller_Provider.get()
        // A missing download_id reads as 0, which is then looked up under the key "0".
        val downloadId: Long = inputData.getLong("download_id", 0L)

        val existingPendingInstall = service.pendingInstalls[downloadId.toString()]
        val reporter = service.reporter

        // An unknown id throws before any event is sent, so nothing is removed and the completer
        // is not called.
        if (existingPendingInstall == null) {
            throw AppInstallException("Attempting to get pending install which does not exist", null)
        }

        val previousVersion = existingPendingInstall.existingVersion
        val msgId = existingPendingInstall.msgId
        val updatedAt = existingPendingInstall.updatedAt

        // If `updatedAt` is set and `appInfo.versionCode > updatedAt`, then it means the new
        // version is installed
        val lastUpdateTime = service.appInfoReader.getAppInfo(existingPendingInstall.packageName)
        // Installed also requires the app info and its versionCode to be non-null, and a null
        // updatedAt counts as installed. Example: with updatedAt 41, versionCode 42 counts as
        // installed but versionCode 41 does not.
        val installed = lastUpdateTime?.versionCode != null &&
            (updatedAt == null || lastUpdateTime.versionCode > updatedAt)

        if (installed) {
            AnalyticsHolder.analytics.trackEvent(
                "Notification",
                "Notification Action",
                "Sending notification apk install success event to server",
                LogAttribute("Message Id", msgId)
            )
            val stats = reporter.getStats(msgId)
            // The event carries the app info as a string and the check time. The previous version
            // and each stats time are added only when present, with times written as millisecond
            // strings.
            val event = TrackNotification(
                "AppInstall", msgId,
                mutableMapOf(
                    LogAttribute("appInfo", lastUpdateTime.toString()),
                    LogAttribute("installCheckedAt", DurationFactory.now().toMillis().toString())
                ).apply {
                    previousVersion?.let { put("previousVersion", it) }
                    stats?.publishTime?.let { put("publishedAt", it.toMillis().toString()) }
                    stats?.clickTime?.let { put("clickedAt", it.toMillis().toString()) }
                    stats?.apkDownloadTime?.let { put("downloadedAt", it.toMillis().toString()) }
                }
            )
            reporter.messageSender.outbox.send(event, DeliveryPolicy.WHENEVER, false)
            reporter.pendingStats.remove(msgId)
        } else {
            AnalyticsHolder.analytics.trackEvent(
                "Notification",
                "Notification Action",
                "Sending notification apk not installed event to server",
                LogAttribute("Message Id", msgId)
            )
            val stats = reporter.getStats(msgId)
            // This event has the same fields as the success event, except that the app info is
            // left out.
            val event = TrackNotification(
                "AppNotInstall", msgId,
                mutableMapOf(
                    LogAttribute("installCheckedAt", DurationFactory.now().toMillis().toString())
                ).apply {
                    previousVersion?.let { put("previousVersion", it) }
                    stats?.publishTime?.let { put("publishedAt", it.toMillis().toString()) }
                    stats?.clickTime?.let { put("clickedAt", it.toMillis().toString()) }
                    stats?.apkDownloadTime?.let { put("downloadedAt", it.toMillis().toString()) }
                }
            )
            reporter.messageSender.outbox.send(event, DeliveryPolicy.WHENEVER, false)
            reporter.pendingStats.remove(msgId)
        }

        // Removal uses the same string key as the lookup and runs after either branch has queued
        // its event.
        service.pendingInstalls.remove("$downloadId")
        completer.complete()
    }
}
