package ir.dorravo.notification.di

import android.content.Context
import common.ComponentHolder

internal object Context_Provider {
	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): Context {
		// Throws if the core component has not been initialized yet
		ComponentHolder.coreComponent
		return ir.dorravo.di.Context_Provider.get()
	}
}
