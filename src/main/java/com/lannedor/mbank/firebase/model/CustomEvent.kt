/*
 * Analytics events that screens hand to FirebaseManager. NeedLevelEvent events are logged only
 * when their EventLoggingLevel reaches the level set in the bank config; HighLevelEvent events
 * (login, sign-up, e-commerce) are always logged. Each event carries the values FirebaseManager
 * copies into the Firebase bundle.
 */
package com.lannedor.mbank.firebase.model

object CustomEvent {

    interface NeedLevelEvent

    interface HighLevelEvent

    enum class EventLoggingLevel(val level: Int) {
        LOW(1),
        MEDIUM(2),
        HIGH(3)
    }

    enum class ErrorType {
        ERROR,
        FAIL
    }

    /**
     * A user action on a screen: what was done, where, and an optional detail.
     */
    open class CustomEvent_2 @JvmOverloads constructor(
            val action: String?,
            val channel: String?,
            val value: String? = null
    ) : NeedLevelEvent

    class Event @JvmOverloads constructor(
            action: String?,
            channel: String?,
            value: String? = null
    ) : CustomEvent_2(action, channel, value)

    class LabeledEvent(
            action: String?,
            channel: String?,
            value: String?
    ) : CustomEvent_2(action, channel, value)

    class CustomError(
            val requestType: String?,
            val errorType: String?,
            val errorMessage: String?,
            val errorCode: String?
    ) : NeedLevelEvent

    class PresentOfferEvent(
            val itemId: String?,
            val itemName: String?,
            val itemCategory: String?,
            val quantity: Number?,
            val price: Number?,
            val value: Number?,
            val currency: String?,
            val itemLocationId: String?
    ) : NeedLevelEvent

    class ShareEvent(
            val contentType: String?,
            val itemId: String?,
            val method: String?
    ) : NeedLevelEvent

    class ViewItemEvent(
            val itemId: String?,
            val itemName: String?,
            val itemCategory: String?,
            val itemLocationId: String?,
            val price: Number?,
            val quantity: Number?,
            val currency: String?,
            val value: Number?
    ) : NeedLevelEvent

    class CampaignDetailsEvent(
            val source: String?,
            val medium: String?,
            val campaign: String?,
            val term: String?,
            val content: String?,
            val aclId: String?,
            val cp1: String?
    ) : NeedLevelEvent

    class SearchEvent(val searchTerm: String?) : NeedLevelEvent

    class LoginEvent(val method: String?) : HighLevelEvent

    class SignUpEvent(val method: String?) : HighLevelEvent

    class EcommerceAddToCardEvent(
            val itemId: String?,
            val itemName: String?,
            val itemCategory: String?,
            val quantity: Number?,
            val price: Number?,
            val value: Number?,
            val currency: String?,
            val itemLocationId: String?,
            val startDate: String?,
            val transactionType: Number?
    ) : HighLevelEvent

    class EcommercePurchaseEvent(
            val currency: String?,
            val value: Number?,
            val transactionId: String?,
            val tax: Number?,
            val shipping: Number?,
            val coupon: String?,
            val location: String?,
            val transactionType: Number?
    ) : HighLevelEvent

    /**
     * Older screens write the action event as CustomEvent(...) or CustomEvent.CustomEvent(...);
     * both make the same event as CustomEvent_2.
     */
    operator fun invoke(action: String?, channel: String?, value: String? = null): CustomEvent_2 =
            CustomEvent_2(action, channel, value)

    fun CustomEvent(action: String?, channel: String?, value: String?): CustomEvent_2 =
            CustomEvent_2(action, channel, value)
}
