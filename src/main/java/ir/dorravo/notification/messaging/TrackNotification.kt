/*
 * Event for tracking a push notification, serialized as action, trackId and optional data, with
 * trackPushNotification passed to SystemEvent.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.SystemEvent

@JsonClass(generateAdapter = true)
internal data class TrackNotification(
    @Json(name = "action") val name: String,
    @Json(name = "trackId") val messageId: String,
    @Json(name = "data") val data: Map<String, String>? = null
) : SystemEvent("trackPushNotification")
