package common

import ir.dorravo.lifecycle.LifecycleComponent
import ka.CoreComponent

/**
 * Stand-in for the SDK's holder of the components the notification component depends on (a
 * renamed library internal). Reading one before it is set throws.
 */
object ComponentHolder {
    lateinit var coreComponent: CoreComponent
    lateinit var lifecycleComponent: LifecycleComponent
}
