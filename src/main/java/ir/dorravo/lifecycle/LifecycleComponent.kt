package ir.dorravo.lifecycle

import components.Component

/**
 * The registered Lifecycle component; other components look it up by this type.
 */
interface LifecycleComponent : Component
