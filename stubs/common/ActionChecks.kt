package common

import android.net.Uri
import handlers.ActionHandler
import messaging.InstanceMessage
import playback.PlaybackStep

/**
 * Stand-ins for the SDK's action helpers (renamed library internals): the URI check that actions
 * run before starting anything, and the plain success result.
 */
fun String?.isValidAndroidUri(): Boolean {
    if (this.isNullOrBlank()) return false
    return try {
        Uri.parse(this).scheme != null
    } catch (e: Exception) {
        false
    }
}

fun buildSimpleSuccessFromAction(action: ActionHandler, message: InstanceMessage): PlaybackStep =
    PlaybackStep(action, message, true)
