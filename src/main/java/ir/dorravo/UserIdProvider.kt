package ir.dorravo

import ir.dorravo.analytics.StorageCallbackAction

/**
 * The user id the SDK server gave this install; null until it is known or after it is reset.
 * Every change is passed to the user id listeners.
 */
class UserIdProvider {
    @Volatile
    private var userId: String? = null

    fun getUserId(): String? = userId

    fun setUserId(id: String?) {
        userId = id
        StorageCallbackAction.publish(StorageCallbackAction.USER_ID, id)
    }
}
