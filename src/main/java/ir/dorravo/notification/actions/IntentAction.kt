/*
 * Builds and starts an implicit intent for a notification action, steering it to a named package
 * when that package can handle it.
 */
package ir.dorravo.notification.actions

import analytics.Analytics
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import common.isValidAndroidUri
import handler.ActionHandler
import messaging.InstanceMessage

/**
 * Starts an intent built from the action: its uri, action (default ACTION_VIEW) and categories.
 * When a market package or resolver packages are named, the first of them that can handle the
 * intent gets it. An invalid uri only logs.
 */
@JsonClass(generateAdapter = true)
open class IntentAction(
    @Json(name = "uri") val data: String? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "category") val categories: List<String>? = null,
    @Json(name = "market_package_name") val marketPackageName: String? = null,
    @Json(name = "resolvers") val resolvers: List<String>? = null
) : ActionHandler {
    override fun execute(message: InstanceMessage) {
        Analytics.trackSdkLoging("Notification", "Notification Action", "Executing Intent Action")
        launchIntent(message, data, action ?: Intent.ACTION_VIEW, categories, marketPackageName, resolvers)
    }

    protected fun launchIntent(
        message: InstanceMessage,
        data: String?,
        action: String,
        categories: List<String>?,
        marketPackageName: String?,
        resolvers: List<String>?
    ) {
        // A null uri is allowed and gives an intent without data; only a uri that is set but fails
        // isValidAndroidUri stops the launch.
        if (data != null && !data.isValidAndroidUri()) {
            Analytics.trackSdkLoging("Notification", "Notification Action", "Invalid uri in action: $data")
            return
        }
        val context = message.context
        val intent = Intent(action)
        if (data != null) intent.data = Uri.parse(data)
        categories?.forEach { intent.addCategory(it) }
        // Needed because the message context may not be an activity, and starting an activity from
        // any other context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Candidates in order are the market package, then the resolvers. With market com.a and
        // resolvers [b, c], b is chosen when com.a has no matching activity and b has one. Each
        // probe uses a copy of the intent, so the real intent gets a package only once one is
        // chosen.
        val packages = listOfNotNull(marketPackageName) + resolvers.orEmpty()
        val target = packages.firstOrNull { pkg ->
            context.packageManager.queryIntentActivities(Intent(intent).setPackage(pkg), 0).isNotEmpty()
        }
        // When no candidate matches, the intent keeps no package and the system resolves it.
        if (target != null) intent.setPackage(target)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Analytics.trackSdkLoging("Notification", "Notification Action", "No activity for action intent: $data")
        }
    }
}
