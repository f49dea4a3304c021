/*
 * Job entry point for API 21 and up: when the job from WeeklyCheckingReceiver.setScheduler fires,
 * it runs check with the application context, which refreshes the key and schedules the next job.
 */
package com.lannedor.mbank.notification

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import androidx.annotation.RequiresApi
import com.lannedor.mbank.MBankApplication

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class WeeklyCheckingService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        WeeklyCheckingReceiver.check(MBankApplication.appContext)
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return true
    }
}
