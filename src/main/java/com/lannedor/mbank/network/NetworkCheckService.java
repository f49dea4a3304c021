/*
 * JobScheduler entry point that runs the connectivity check, which itself schedules the next job.
 */
package com.lannedor.mbank.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.lannedor.mbank.MBankApplication;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkCheckService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        NetworkCheckReceiver.check(MBankApplication.appContext);
        // false marks the work as finished within this call, so no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
