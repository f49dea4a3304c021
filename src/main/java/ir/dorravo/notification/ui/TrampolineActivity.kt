package ir.dorravo.notification.ui

import android.app.Activity
import android.os.Bundle
import logging.LogManager

/**
 * Receives the taps on the SDK's notifications and their buttons, and their dismissals: the extras carry
 * the serialized notification, the serialized action, the response ("clicked" or "dismissed") and the
 * button id. A tap opens the app; the activity shows nothing and finishes at once.
 */
class TrampolineActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val response = intent.getStringExtra("response_action")
        LogManager.logger.debug("Notification", "Notification $response" + (intent.getStringExtra("button_id")?.let { " ($it)" } ?: ""))
        if (response == "clicked") {
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        }
        finish()
    }
}
