package ir.dorravo.notification.actions

import actions.ReportContext
import ir.dorravo.di.Context_Provider

/**
 * The one action context factory of the process, over the application context, created on first use.
 */
object ActionContextFactory_Provider {
    private val instance by lazy { ReportContext(Context_Provider.get()) }

    fun provide(): ReportContext = instance
}
