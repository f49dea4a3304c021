package ir.dorravo.notification.ui

import android.app.Activity
import android.os.Bundle
import ir.dorravo.notification.push.NotificationActionService

/**
 * Receives the taps on the SDK's notifications and their buttons, and their dismissals: the extras carry
 * the serialized notification, the serialized action, the response ("clicked" or "dismissed") and the
 * button id, which the NotificationActionService handles. The activity shows nothing and finishes at once.
 */
class TrampolineActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let { NotificationActionService(this).handle(it) }
        finish()
    }
}
