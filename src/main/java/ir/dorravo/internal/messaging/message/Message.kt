package ir.dorravo.internal.messaging.message

/** An upstream message as the courier keeps it: its type (a), its id (b) and its JSON. */
class Message(@JvmField val a: String, @JvmField val b: String, @JvmField val json: String)

/** A message kept until it is sent, with the send policy and flag it was given. */
class StoredMessage(@JvmField val a: Message, @JvmField val policy: Enum<*>, @JvmField val urgent: Boolean)
