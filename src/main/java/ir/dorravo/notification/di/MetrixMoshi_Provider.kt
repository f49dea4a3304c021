package ir.dorravo.notification.di

import common.ComponentHolder
import ir.dorravo.internal.MoshiHolder

internal object MetrixMoshi_Provider {
	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): MoshiHolder {
		// Throws if the core component has not been initialized yet
		ComponentHolder.coreComponent
		return ir.dorravo.internal.MetrixMoshi_Provider.get()
	}
}
