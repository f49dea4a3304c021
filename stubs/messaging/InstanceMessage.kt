package messaging

import android.content.Context

/**
 * Stand-in for the SDK's action context (a renamed library internal): what an action runs with,
 * the context to start things from and the ids of the message that carried the action.
 */
class InstanceMessage(
    @JvmField val context: Context,
    @JvmField val messageId: String,
    @JvmField val originalMsgId: String?
)
