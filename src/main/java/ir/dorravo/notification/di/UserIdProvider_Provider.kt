package ir.dorravo.notification.di

import common.ComponentHolder
import ir.dorravo.UserIdProvider

internal object UserIdProvider_Provider {
	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): UserIdProvider {
		// Throws if the core component has not been initialized yet
		ComponentHolder.coreComponent
		return ir.dorravo.UserIdProvider_Provider.get()
	}
}
