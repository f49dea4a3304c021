package ir.dorravo.internal.task

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.LogManager
import runtime.TaskCompleter
import java.util.concurrent.TimeUnit

/**
 * Base of the SDK's WorkManager tasks: doWork(completer) starts the work, which may end later on another
 * thread through the completer (done or retry); the worker's thread waits for that outcome. A task that
 * throws fails.
 */
abstract class MetrixTask(
    val taskName: String,
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    abstract fun doWork(completer: TaskCompleter)

    override fun doWork(): Result {
        val completer = TaskCompleter()
        return try {
            doWork(completer)
            completer.await(9, TimeUnit.MINUTES)
        } catch (e: Exception) {
            LogManager.logger.error("Task", "Task $taskName failed", e)
            Result.failure()
        }
    }
}
