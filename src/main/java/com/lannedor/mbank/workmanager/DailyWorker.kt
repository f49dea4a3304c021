/*
 * Keeps a daily job going by chaining one-shot WorkManager requests. Each run schedules boot
 * notifications through NotificationManager and then enqueues the next DailyWorker for 08:00.
 * setScheduler first cancels all work tagged DAILY_WORK_TAG, so calling check or setScheduler
 * again replaces a pending run rather than adding a second one.
 */
package com.lannedor.mbank.workmanager

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.notification.NotificationManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

class DailyWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        check(MBankApplication.appContext)
        return Result.success()
    }

    companion object {
        /**
         * The tag ties every queued request to this schedule so that cancelAllWorkByTag can find
         * it.
         */
        private const val DAILY_WORK_TAG = "daily_work_1"

        @JvmStatic
        fun check(context: Context) {
            NotificationManager.getInstance().scheduleBootNotifications()
            setScheduler(context)
        }

        @JvmStatic
        fun setScheduler(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelAllWorkByTag(DAILY_WORK_TAG)

            val dailyWorkRequestBuilder =
                OneTimeWorkRequest.Builder(DailyWorker::class.java)
                    .setInputData(Data.Builder().build())

            val dueDate = IranPersianCalendar()

            // Run at 08:00, today if it is not yet 8 o'clock, otherwise tomorrow
            if (dueDate[Calendar.HOUR_OF_DAY] >= 8) {
                // At 09:30 the target moves to tomorrow's 08:00, about 22.5 hours away. At 07:15
                // it stays today, about 45 minutes away.
                dueDate.add(Calendar.DAY_OF_YEAR, 1)
            }
            // Seconds and milliseconds are kept from now, so if it is now 09:30:42, the target is
            // 08:00:42 tomorrow.
            dueDate[Calendar.MINUTE] = 0
            dueDate[Calendar.HOUR_OF_DAY] = 8
            val currentDate = System.currentTimeMillis()
            // Because of the day shift above, the target lies ahead of now, so the delay is
            // positive.
            val delay = dueDate.timeInMillis - currentDate
            dailyWorkRequestBuilder.setInitialDelay(
                delay,
                TimeUnit.MILLISECONDS
            )
            dailyWorkRequestBuilder.addTag(DAILY_WORK_TAG)
            workManager.enqueue(dailyWorkRequestBuilder.build())
        }
    }
}
