package ir.dorravo.notification.di

import common.ComponentHolder
import ir.dorravo.lifecycle.AppLifecycleNotifier

internal object AppLifecycleNotifier_Provider {


	/**
	 * The property read above is kept only for its throwing check; its value is unused.
	 */
	fun get(): AppLifecycleNotifier {
		// Throws if the lifecycle component has not been initialized yet
		ComponentHolder.lifecycleComponent
		return ir.dorravo.lifecycle.AppLifecycleNotifier_Provider.get()
	}
}
