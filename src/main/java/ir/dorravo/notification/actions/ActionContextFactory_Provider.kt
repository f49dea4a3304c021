package ir.dorravo.notification.actions

import actions.ReportContext
import ir.dorravo.di.Context_Provider

/**
 * The action context factory over the application context the SDK started with.
 */
object ActionContextFactory_Provider {
    fun provide(): ReportContext = ReportContext(Context_Provider.get())
}
