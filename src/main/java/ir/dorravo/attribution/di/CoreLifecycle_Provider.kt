package ir.dorravo.attribution.di

import app.internal.CoreComponentHolder
import ir.dorravo.internal.SourceTypeRegistry

object CoreLifecycle_Provider {

    /**
     * Untyped alias that returns the same value as get().
     */
    fun get2(): Any {
        return get()
    }

    /**
     * The read of coreComponent below is kept only for its side effect.
     */
    fun get(): SourceTypeRegistry {
        // Throws if the core component has not been set yet
        CoreComponentHolder.coreComponent
        return ir.dorravo.internal.CoreLifecycle_Provider.get()
    }

}
