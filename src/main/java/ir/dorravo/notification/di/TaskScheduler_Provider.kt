package ir.dorravo.notification.di

import common.ComponentHolder
import task.spec.TaskScheduler

internal object TaskScheduler_Provider {
	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): TaskScheduler {
		// Throws if the core component has not been initialized yet
		ComponentHolder.coreComponent
		return ir.dorravo.internal.task.TaskScheduler_Provider.get()
	}
}
