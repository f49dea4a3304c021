package ir.dorravo.notification.di

import common.ComponentHolder
import ir.dorravo.internal.SourceTypeRegistry

internal object CoreLifecycle_Provider {
	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): SourceTypeRegistry {
		// Throws if the core component has not been initialized yet
		ComponentHolder.coreComponent
		return ir.dorravo.internal.CoreLifecycle_Provider.get()
	}
}
