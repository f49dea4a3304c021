/*
 * Refreshes the push-notification encryption key and keeps that refresh recurring about once a
 * week. check starts an asynchronous fetch of the current key version and key. A usable reply is
 * stored in the PushKey table by version, and that version is then acknowledged back to the
 * server. check also schedules the next run. On API 21 and up the next run is a one-shot
 * JobScheduler job that starts WeeklyCheckingService, which calls check again. Below API 21 an RTC
 * wake-up alarm delivers a broadcast back to this receiver.
 */
package com.lannedor.mbank.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.databaseModel.PushKey
import com.lannedor.mbank.network.NotificationServiceGenerator
import com.lannedor.mbank.network.request.GetPushEncryptionKeyRequest
import com.lannedor.mbank.network.request.PushEncryptionKeyAckRequest
import com.lannedor.mbank.network.response.GetPushEncryptionKeyResponse
import com.lannedor.mbank.network.response.PushEncryptionKeyAckResponse
import com.lannedor.mbank.network.service.NotificationService
import com.lannedor.mbank.notification.lib.MessagingService
import com.lannedor.mbank.util.Utils
import com.orm.query.Select
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeeklyCheckingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Each delivery both refreshes the key and re-arms the next run, which keeps the weekly
        // cycle going.
        check(context)
    }

    companion object {
        /**
         * One week in milliseconds: 1000 × 60 × 60 × 24 × 7 = 604,800,000, which still fits in an
         * Int and is widened to Long where it is used.
         */
        private const val INTERVAL = (1000 * 60 * 60 * 24 * 7)
        /**
         * The same request code is used for every PendingIntent built here, so each new one
         * matches, and replaces, the previously armed alarm.
         */
        private const val REQ_CODE = 101

        /**
         * Sends the phone number, public key and device id to the notification service. Only a
         * non-null body with a non-null version leads to saving and acknowledging the key. Any
         * other outcome leaves the stored keys as they are until the next scheduled run.
         */
        private fun getPushEncryptionKey(context: Context) {
            val request = GetPushEncryptionKeyRequest.Builder()
                    .mobile(MessagingService.retrievePhoneNumber())
                    .publicKey(SettingManager.getInstance().publicKey)
                    .deviceId(Utils.getDeviceId(context))
                    .build<GetPushEncryptionKeyRequest>()
            val service = NotificationServiceGenerator.getInstance().createService(NotificationService::class.java)
            service.getEncryptionKey(request).enqueue(object : Callback<GetPushEncryptionKeyResponse> {
                override fun onResponse(call: Call<GetPushEncryptionKeyResponse>, response: Response<GetPushEncryptionKeyResponse>) {
                    val body = response.body()
                    if (body != null) {
                        val version = body.version
                        val key = body.key
                        if (version != null) {
                            // The save happens before the ack, so the server hears about a version
                            // only after that version is in the local table.
                            save(version, key)
                            sendAck(context, version)
                        }
                    }
                }

                private fun save(version: Int, key: String?) {
                    // Upsert by version: an existing row for this version has its key overwritten,
                    // and otherwise a new row is created. This path therefore keeps at most one
                    // row per version.
                    var pushKey: PushKey? = Select.from(PushKey::class.java).where("ENCRYPTION_VERSION=?", arrayOf(version.toString())).first()
                    if (pushKey == null) {
                        pushKey = PushKey()
                        pushKey.encryptionVersion = version
                    }
                    pushKey.encryptionKey = key
                    pushKey.save()
                }

                override fun onFailure(call: Call<GetPushEncryptionKeyResponse>, t: Throwable) {}
            })
        }

        @JvmStatic
        fun setScheduler(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
                val builder = JobInfo.Builder(667, ComponentName(context, WeeklyCheckingService::class.java))
                // Any connection is enough, since the job's work consists only of network calls.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                // Minimum latency only delays this one-shot job and does not make it repeat, which
                // is why check re-arms it on every run.
                builder.setMinimumLatency(INTERVAL.toLong())
                scheduler?.schedule(builder.build())
            } else {
                val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                val intent = Intent(context, WeeklyCheckingReceiver::class.java)
                intent.action = Intent.ACTION_VIEW
                // FLAG_IMMUTABLE is added only from API 23 upward. FLAG_CANCEL_CURRENT replaces
                // any pending intent that has the same request code and intent.
                val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(context, REQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                else PendingIntent.getBroadcast(context, REQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                // Cancelling first leaves at most one pending alarm for this intent.
                alarm?.cancel(pi)
                alarm?.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, pi)
            }
        }

        /**
         * The schedule is set right after the fetch is enqueued; it neither waits for nor depends
         * on the fetch result.
         */
        fun check(context: Context) {
            getPushEncryptionKey(context)
            setScheduler(context)
        }

        /**
         * Reports the saved version using the same identity fields as the fetch. The response body
         * is not read.
         */
        internal fun sendAck(context: Context, version: Int) {
            val request = PushEncryptionKeyAckRequest.Builder()
                    .version(version)
                    .mobile(MessagingService.retrievePhoneNumber())
                    .publicKey(SettingManager.getInstance().publicKey)
                    .deviceId(Utils.getDeviceId(context))
                    .build<PushEncryptionKeyAckRequest>()
            val service = NotificationServiceGenerator.getInstance().createService(NotificationService::class.java)
            service.sendEncryptionKeyAck(request).enqueue(object : Callback<PushEncryptionKeyAckResponse> {
                override fun onResponse(call: Call<PushEncryptionKeyAckResponse>, response: Response<PushEncryptionKeyAckResponse>) {
                }

                override fun onFailure(call: Call<PushEncryptionKeyAckResponse>, t: Throwable) {}
            })
        }
    }
}
