package ir.dorravo.internal.task

import task.spec.TaskScheduler

/**
 * The SDK's task scheduler: one for the whole process, created on first use.
 */
object TaskScheduler_Provider {
    private val instance by lazy { TaskScheduler() }

    fun get(): TaskScheduler = instance
}
