package ir.dorravo.analytics

import common.LazyValue
import ir.dorravo.analytics.messaging.User
import relay.Relay

/**
 * Holds the user profile; every change emits true on changeSignal so that its subscribers can
 * send the updated profile.
 */
class UserAttributesHolder {
    private val current = User()

    @JvmField
    val user: LazyValue<User> = LazyValue { current }

    @JvmField
    val changeSignal: Relay = Relay()
}
