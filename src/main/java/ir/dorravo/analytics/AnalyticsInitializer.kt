package ir.dorravo.analytics

import android.content.Context
import components.Component
import ir.dorravo.internal.MetrixGlobals
import ma.MetrixModule

/** The registered Analytics component; the user attribute tasks run only while it is registered. */
interface AnalyticsComponent : Component

/** Starts the SDK's Analytics component: registers it under the name "Analytics". */
class AnalyticsInitializer : MetrixModule() {
    override fun preInitialize(context: Context) {
        MetrixGlobals.registerComponent("Analytics", AnalyticsComponent::class.java, object : AnalyticsComponent {})
    }

    override fun postInitialize(context: Context) {
    }
}
