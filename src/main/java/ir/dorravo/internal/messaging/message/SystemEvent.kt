package ir.dorravo.internal.messaging.message

import app.time.Duration
import app.util.DurationFactory
import java.util.UUID

/**
 * Base of the SDK's system events (identify, trackPushNotification, inAppResponse). The event
 * name is fixed by the subclass; id and time are set when the event is made, and the JSON
 * adapters overwrite them with the values read back.
 */
abstract class SystemEvent(var event: String) {
    var id: String = UUID.randomUUID().toString()
    var signature: String? = null
    var time: Duration = DurationFactory.now()
    var type: String = "systemEvent"
}
