package handlers

import common.buildSimpleSuccessFromAction
import messaging.InstanceMessage
import playback.PlaybackStep

/**
 * Stand-in for the SDK's notification and in-app action type (a renamed library internal): an
 * action runs against the message that carried it and reports its result.
 */
interface ActionHandler {
    fun execute(message: InstanceMessage)

    fun buildResult(message: InstanceMessage): PlaybackStep = buildSimpleSuccessFromAction(this, message)
}
