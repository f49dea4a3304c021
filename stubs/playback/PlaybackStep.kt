package playback

import handlers.ActionHandler
import messaging.InstanceMessage

/**
 * Stand-in for the SDK's action result (a renamed library internal): which action ran for which
 * message, and whether it succeeded.
 */
class PlaybackStep(
    @JvmField val action: ActionHandler,
    @JvmField val message: InstanceMessage,
    @JvmField val success: Boolean
)
