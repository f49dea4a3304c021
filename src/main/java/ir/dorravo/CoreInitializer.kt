package ir.dorravo

import android.content.Context
import android.util.Log
import ir.dorravo.internal.CoreLifecycle_Provider
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.network.NetworkCourier_Provider
import ir.dorravo.utils.common.RetrofitCallback
import ka.CoreComponent
import ma.MetrixModule

/**
 * Starts the SDK's Core component: takes the app id from the app's `metrix_tracking_app_id` string
 * setting and registers the Core component that every other component depends on. Once all
 * components are up, it asks the SDK server for this install's user id (again after a new custom id
 * resets it); the automation user-id state (VALUED or EMPTY) follows the answer.
 */
class CoreInitializer : MetrixModule() {
    override fun preInitialize(context: Context) {
        val appIdRes = context.resources.getIdentifier("metrix_tracking_app_id", "string", context.packageName)
        if (appIdRes == 0) {
            throw IllegalStateException("The app id setting metrix_tracking_app_id is missing")
        }
        MetrixGlobals.appId = context.getString(appIdRes)
        MetrixGlobals.registerComponent("Core", CoreComponent::class.java, object : CoreComponent {})
    }

    override fun postInitialize(context: Context) {
        captureUserId()
    }

    companion object {
        /** Asks the SDK server for this install's user id (at start, and again after a new custom id). */
        @JvmStatic
        fun captureUserId() {
            NetworkCourier_Provider.get().api.captureUserId(mapOf("appId" to MetrixGlobals.getAppId())).enqueue(
                RetrofitCallback("User id capture", onError = {}, onSuccess = { reply ->
                    val userId = reply["userId"].orEmpty()
                    UserIdProvider_Provider.get().setUserId(userId.ifEmpty { null })
                    val state = if (userId.isEmpty()) AutomationUserIdState.EMPTY else AutomationUserIdState.VALUED
                    Log.i("Metrix", "User id captured: $userId")
                    CoreLifecycle_Provider.get().automationStates.add(state.name)
                })
            )
        }
    }
}
