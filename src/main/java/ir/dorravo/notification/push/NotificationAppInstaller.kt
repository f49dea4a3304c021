package ir.dorravo.notification.push

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.messaging.MessageSender
import app.notification.InteractionStats
import app.time.Duration
import app.util.DurationFactory
import ir.dorravo.notification.tasks.InstallationCheckTask
import logging.AnalyticsHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloads the app a download action names through the system's DownloadManager and remembers the
 * download as a pending install (keyed by the download id) with the installed version it found then.
 * When the download completes, the installer is opened if the action asked for it, and the install
 * check task runs after the action's time to install.
 */
class NotificationAppInstaller(
    private val context: Context,
    @JvmField val reporter: InstallReporter
) {
    @JvmField
    val pendingInstalls: MutableMap<String, PendingInstall> = ConcurrentHashMap()

    @JvmField
    val appInfoReader = AppInfoReader(context)

    private val downloadManager: DownloadManager
        get() = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun downloadAndInstall(
        messageId: String,
        packageName: String,
        downloadUrl: String,
        openImmediate: Boolean,
        fileTitle: String?,
        timeToInstall: Duration?
    ) {
        val existing = appInfoReader.getAppInfo(packageName)
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle(fileTitle ?: packageName)
            .setMimeType(APK_MIME_TYPE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val downloadId = downloadManager.enqueue(request)
        pendingInstalls[downloadId.toString()] =
            PendingInstall(packageName, messageId, existing?.versionName, existing?.versionCode, openImmediate, timeToInstall)
        AnalyticsHolder.logger.log("Notification", "Notification Action", "Downloading $packageName for message $messageId")
    }

    fun onDownloadComplete(downloadId: Long) {
        val pending = pendingInstalls[downloadId.toString()] ?: return
        reporter.downloaded(pending.msgId)
        if (pending.openImmediate) {
            val apk = downloadManager.getUriForDownloadedFile(downloadId)
            if (apk != null) {
                context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(apk, APK_MIME_TYPE)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                })
            }
        }
        val check = OneTimeWorkRequest.Builder(InstallationCheckTask::class.java)
            .setInputData(Data.Builder().putLong("download_id", downloadId).build())
            .setInitialDelay(pending.timeToInstall?.toMillis() ?: 0L, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueue(check)
    }

    /** A download that should end in an install: the package, its message, the version installed before. */
    data class PendingInstall(
        val packageName: String,
        val msgId: String,
        val existingVersion: String?,
        val updatedAt: Long?,
        val openImmediate: Boolean,
        val timeToInstall: Duration?
    )

    /** Registered for DOWNLOAD_COMPLETE: hands the finished download to the installer. */
    class DownloadCompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (downloadId != -1L) NotificationAppInstaller_Provider.get().onDownloadComplete(downloadId)
        }
    }

    private companion object {
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}

/** The installed version of a package. */
data class AppInfo(val versionCode: Long, val versionName: String?, val lastUpdateTime: Long)

/** Reads the installed version of a package; null when it is not installed. */
class AppInfoReader(private val context: Context) {
    fun getAppInfo(packageName: String): AppInfo? = try {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        AppInfo(PackageInfoCompat.getLongVersionCode(info), info.versionName, info.lastUpdateTime)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

/**
 * The interaction times of the messages whose download is pending (publish, click, APK download),
 * and the sender that reports the install result.
 */
class InstallReporter(@JvmField val messageSender: MessageSender) {
    @JvmField
    val pendingStats: MutableMap<String, InteractionStats> = ConcurrentHashMap()

    fun getStats(messageId: String): InteractionStats? = pendingStats[messageId]

    fun downloaded(messageId: String) {
        val stats = pendingStats[messageId]
        val interaction = NotificationActionService.reporter.getInteraction(messageId)
        pendingStats[messageId] = if (stats == null) InteractionStats(messageId, interaction?.publishTime, interaction?.interactionTime, DurationFactory.now())
        else InteractionStats.copy(stats, null, DurationFactory.now(), 4)
    }
}
