package ir.dorravo.lifecycle

import android.app.Application
import android.content.Context
import ir.dorravo.internal.MetrixGlobals
import ma.MetrixModule

/**
 * Starts the SDK's Lifecycle component: the app's activity lifecycle callbacks go to the SDK's
 * notifier, which hands them on to its listeners, and the component is registered.
 */
class LifecycleInitializer : MetrixModule() {
    override fun preInitialize(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(AppLifecycleNotifier_Provider.get())
        MetrixGlobals.registerComponent("Lifecycle", LifecycleComponent::class.java, object : LifecycleComponent {})
    }

    override fun postInitialize(context: Context) {
    }
}
