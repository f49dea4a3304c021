package ir.dorravo.internal.task

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import logging.LogManager
import runtime.TaskCompleter

/**
 * Base of the SDK's WorkManager tasks: doWork(completer) starts the work on the worker's background
 * executor and returns; the work may end later on another thread through the completer (done or
 * retry), which completes the worker's future. No thread waits for the outcome. A task that throws
 * fails; a stopped task's later outcome is ignored.
 */
abstract class MetrixTask(
    val taskName: String,
    context: Context,
    workerParameters: WorkerParameters
) : ListenableWorker(context, workerParameters) {

    @Volatile
    private var completer: TaskCompleter? = null

    abstract fun doWork(completer: TaskCompleter)

    override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { future ->
        val completer = TaskCompleter()
        this.completer = completer
        completer.onEnd { result -> future.set(result) }
        backgroundExecutor.execute {
            try {
                doWork(completer)
            } catch (e: Exception) {
                LogManager.logger.error("Task", "Task $taskName failed", e)
                completer.fail()
            }
        }
        "MetrixTask $taskName"
    }

    override fun onStopped() {
        LogManager.logger.debug("Task", "Task $taskName stopped")
        completer?.retryOnError()
    }
}
