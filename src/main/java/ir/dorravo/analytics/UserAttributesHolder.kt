package ir.dorravo.analytics

import common.LazyValue
import delivery.SendPolicy
import ir.dorravo.analytics.messaging.Identify
import ir.dorravo.analytics.messaging.User
import ir.dorravo.notification.messaging.MessageSender_Provider
import org.json.JSONObject
import relay.Relay
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the user profile; every change emits true on changeSignal, and the holder then sends the
 * updated profile to the server as an Identify message whose identity is the profile's JSON.
 */
class UserAttributesHolder {
    private val current = User()

    @JvmField
    val user: LazyValue<User> = LazyValue { current }

    @JvmField
    val changeSignal: Relay = Relay()

    /** The profile as it was last sent to the server; null until one is sent. */
    @JvmField
    val lastSentUser: AtomicReference<User?> = AtomicReference()

    init {
        changeSignal.subscribe {
            lastSentUser.set(current.copy(disabledChannels = current.disabledChannels.toMutableSet(), attributes = current.attributes.toMutableMap()))
            MessageSender_Provider.get().outbox.send(Identify(profile().toString()), SendPolicy.WHENEVER, false)
        }
    }

    /** The profile's set values by name (an empty custom id left out); custom attributes last. */
    fun profile(): JSONObject = with(current) {
        val profile = JSONObject()
        if (!customId.isNullOrEmpty()) profile.put("customId", customId)
        mapOf("firstName" to firstName, "lastName" to lastName, "phone" to phoneNumber, "hashedPhone" to hashedPhoneNumber,
            "email" to email, "hashedEmail" to hashedEmail, "country" to country, "city" to city, "region" to region,
            "locality" to locality, "gender" to gender?.name, "birthday" to birthday?.toString(), "fcmToken" to fcmToken)
            .forEach { (key, value) -> if (value != null) profile.put(key, value) }
        attributes.forEach { (key, value) -> profile.put(key, value) }
        profile
    }
}
