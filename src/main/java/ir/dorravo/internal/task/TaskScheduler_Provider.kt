package ir.dorravo.internal.task

import ir.dorravo.di.Context_Provider
import task.spec.TaskScheduler

/**
 * The SDK's task scheduler: one for the whole process over the application context, created on first use.
 */
object TaskScheduler_Provider {
    private val instance by lazy { TaskScheduler(Context_Provider.get()) }

    fun get(): TaskScheduler = instance
}
