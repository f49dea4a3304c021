// Stands in for the SDK's downstream message parser (a renamed library internal): the Moshi that the message
// adapters are built from, with the short call forms that the messaging callbacks use for Moshi's adapter(),
// fromJsonValue() and toJson().
package app.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class MessageParser(@JvmField val notificationMoshi: NotificationMoshi)

/** The Moshi of the notification messages. */
class NotificationMoshi(@JvmField val a: Moshi)

/** A downstream message type: its type id and the factory of its adapter (called with the Moshi). */
class MessageKind(@JvmField val id: Int, @JvmField val adapterFactory: (Moshi) -> JsonAdapter<*>)

/** A received downstream message: its raw JSON value and its message type (the number of its t<type> entry). */
class DownstreamMessage(@JvmField val data: Any?, @JvmField val type: Int = -1) : messaging.MessageHandler

fun Moshi.a(type: Class<*>): JsonAdapter<Any> = adapter<Any>(type)

fun JsonAdapter<*>.c(value: Any?): Any? = fromJsonValue(value)

@Suppress("UNCHECKED_CAST")
fun JsonAdapter<*>.f(value: Any?): String = (this as JsonAdapter<Any?>).toJson(value)
