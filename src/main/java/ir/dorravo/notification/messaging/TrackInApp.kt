/*
 * Event for an in-app message response, serialized as action, campaignId and optional data, with
 * inAppResponse passed to SystemEvent.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.SystemEvent

@JsonClass(generateAdapter = true)
internal data class TrackInApp(
    @Json(name = "action") val name: String,
    @Json(name = "campaignId") val messageId: String,
    @Json(name = "data") val data: Map<String, String>? = null
) : SystemEvent("inAppResponse")
