package ir.dorravo.analytics.messaging

import models.Channel
import models.Gender

/**
 * The user's profile as set through MetrixAnalytics.User, with the custom attributes.
 */
data class User(
    var city: String? = null,
    var country: String? = null,
    var customId: String? = null,
    var email: String? = null,
    var fcmToken: String? = null,
    var firstName: String? = null,
    var hashedEmail: String? = null,
    var hashedPhoneNumber: String? = null,
    var lastName: String? = null,
    var locality: String? = null,
    var phoneNumber: String? = null,
    var region: String? = null,
    var birthday: Long? = null,
    var gender: Gender? = null,
    val disabledChannels: MutableSet<Channel> = mutableSetOf(),
    @JvmField val attributes: MutableMap<String, Any?> = mutableMapOf()
)
