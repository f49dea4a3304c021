package ir.dorravo.notification.di

import common.ComponentHolder
import ir.dorravo.internal.MetrixStorage

internal object MetrixStorage_Provider {
	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): MetrixStorage {
		// Throws if the core component has not been initialized yet
		ComponentHolder.coreComponent
		return ir.dorravo.internal.MetrixStorage_Provider.get()
	}
}
