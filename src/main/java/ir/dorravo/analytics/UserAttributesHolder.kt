package ir.dorravo.analytics

import common.LazyValue
import ir.dorravo.analytics.messaging.User
import relay.Relay
import java.util.concurrent.atomic.AtomicReference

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

    /** The profile as it was last sent to the server; null until one is sent. */
    @JvmField
    val lastSentUser: AtomicReference<User?> = AtomicReference()
}
