package app.internal

import common.ComponentHolder
import ka.CoreComponent

/**
 * Stand-in for the same component holder as common.ComponentHolder, under the name the
 * attribution providers use.
 */
object CoreComponentHolder {
    val coreComponent: CoreComponent
        get() = ComponentHolder.coreComponent
}
