package task.spec;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.time.Duration;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the SDK's task scheduler (a renamed library internal): a task spec becomes one
 * WorkManager request for the spec's worker class, unique under the spec's tag (or the worker's name)
 * with the spec's policy, backoff and attempt limit; the input values go to the worker, with the task
 * name under "%task_name" and the attempt limit under "%max_attempts_count".
 */
public class TaskScheduler {
    private final Context context;

    public TaskScheduler(Context context) {
        this.context = context;
    }

    public void scheduleTask(TaskSpec spec, Map<String, ?> input) {
        scheduleTask(spec, input, null);
    }

    @SuppressWarnings("unchecked")
    public void scheduleTask(TaskSpec spec, Map<String, ?> input, Duration initialDelay) {
        Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) spec.getDispatcher().getJClass();
        String name = spec.getTag() != null ? spec.getTag() : worker.getName();
        Data.Builder data = new Data.Builder();
        if (input != null) {
            data.putAll((Map<String, Object>) input);
        }
        data.putString("%task_name", name);
        data.putInt("%max_attempts_count", spec.getMaxAttempts());
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(worker).setInputData(data.build()).addTag(name);
        if (initialDelay != null) {
            request.setInitialDelay(initialDelay.toMillis(), TimeUnit.MILLISECONDS);
        }
        BackoffPolicy backoffPolicy = spec.getRetryPolicy();
        Duration backoffDelay = spec.getSourceId();
        if (backoffPolicy != null && backoffDelay != null) {
            request.setBackoffCriteria(backoffPolicy, backoffDelay.toMillis(), TimeUnit.MILLISECONDS);
        }
        WorkManager.getInstance(context).enqueueUniqueWork(name, spec.getExistingPolicy(), request.build());
    }

    /** The call form with Kotlin default arguments: bit 2 of mask leaves out the input, bit 4 the delay. */
    public static void scheduleTaskDefault(TaskScheduler scheduler, TaskSpec spec, Map<String, ?> input, Duration initialDelay, int mask) {
        scheduler.scheduleTask(spec, (mask & 2) != 0 ? null : input, (mask & 4) != 0 ? null : initialDelay);
    }

    public static void schedule(TaskScheduler scheduler, TaskSpec spec, Map<String, ?> input, Duration initialDelay, int mask) {
        scheduleTaskDefault(scheduler, spec, input, initialDelay, mask);
    }
}
