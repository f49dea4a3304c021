/*
 * Sends analytics events, user identity and screen views to Firebase Analytics through one shared
 * instance obtained from getInstance. Level-gated events go through the public logEvent that takes
 * a logging level, while high-level events go straight to the public overload. Both paths end in a
 * private overload per subtype, which packs that subtype's fields into a Bundle under a fixed
 * event name. Every call goes through the nullable firebaseAnalytics, so while it is null all of
 * them do nothing.
 */
package com.lannedor.mbank.firebase

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.util.AppPref
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject

class FirebaseManager {

    /**
     * Filled from the application component when the manager is constructed; the injectable setter
     * lets it be replaced, and a null value turns every call here into a no-op.
     */
    @set:Inject
    @set:JvmName("setFirebaseAnalytics\$MyCompany_MyAppName_8_7_banketProductWebsiteRelease")
    internal var firebaseAnalytics: FirebaseAnalytics? =
        MBankApplication.getComponent().mFirebaseAnalytics()

    // Uses the bank config's logging level when present, otherwise only HIGH and above are logged
    fun logEvent(eventLoggingLevel: CustomEvent.EventLoggingLevel, event: CustomEvent.NeedLevelEvent) {
        // The let block yields Unit whether or not the event passes, so the fallback runs only
        // when the config or its level is missing, never because an event was filtered. With a
        // configured level of 2, an event of level 3 is logged and one of level 1 is dropped.
        AppPref.getBankConfig()?.eventLoggingLevel?.toInt()?.let {
            if (eventLoggingLevel.level >= it) {
                logEvent(event)
            }
        } ?: kotlin.run {
            if (eventLoggingLevel.level >= CustomEvent.EventLoggingLevel.HIGH.level) {
                logEvent(event)
            }
        }
    }

    /**
     * Sets the user id and then the two properties; a null dateOfBirth is passed on unchanged.
     */
    fun logUser(userId: String, gender: String, dateOfBirth: String?) {
        firebaseAnalytics?.setUserId(userId)
        firebaseAnalytics?.setUserProperty("gender", gender)
        firebaseAnalytics?.setUserProperty("date_of_birth", dateOfBirth)
    }

    /**
     * A null activity skips the call entirely, because the activity is handed to setCurrentScreen
     * as a non-null argument.
     */
    fun setCurrentScreen(activity: FragmentActivity?, screenName: String, overrideClassName: String) {
        activity?.let {
            firebaseAnalytics?.setCurrentScreen(
                it,
                screenName,
                overrideClassName
            )
        }
    }

    fun setUserProperty(name: String, value: String) {
        firebaseAnalytics?.setUserProperty(name, value)
    }

    /**
     * Each branch smart-casts event to its subtype, so the call resolves to that subtype's private
     * overload rather than back to this one. An event matching none of these branches is not
     * logged.
     */
    private fun logEvent(event: CustomEvent.NeedLevelEvent) {
        when (event) {
            is CustomEvent.CustomEvent_2 -> logEvent(event)
            is CustomEvent.CustomError -> logEvent(event)
            is CustomEvent.PresentOfferEvent -> logEvent(event)
            is CustomEvent.ShareEvent -> logEvent(event)
            is CustomEvent.ViewItemEvent -> logEvent(event)
            is CustomEvent.CampaignDetailsEvent -> logEvent(event)
            is CustomEvent.SearchEvent -> logEvent(event)
        }
    }

    /**
     * Unlike the level-gated path, no logging level is checked here, so every high-level event is
     * sent. Dispatch again relies on the smart cast picking the subtype overload.
     */
    fun logEvent(event: CustomEvent.HighLevelEvent) {
        when (event) {
            is CustomEvent.LoginEvent -> logEvent(event)
            is CustomEvent.SignUpEvent -> logEvent(event)
            is CustomEvent.EcommerceAddToCardEvent -> logEvent(event)
            is CustomEvent.EcommercePurchaseEvent -> logEvent(event)
        }
    }


    /**
     * Sent under Firebase's login event name, with the sign-in method as its only parameter.
     */
    private fun logEvent(loginEvent: CustomEvent.LoginEvent) {
        val bundle = Bundle().apply {
            putString("method", loginEvent.method)
        }
        firebaseAnalytics?.logEvent("login", bundle)
    }

    private fun logEvent(signUpEvent: CustomEvent.SignUpEvent) {
        val bundle = Bundle().apply {
            putString("method", signUpEvent.method)
        }
        firebaseAnalytics?.logEvent("sign_up", bundle)
    }

    /**
     * All three values are strings and are put even when null, so a missing field still appears as
     * a key.
     */
    private fun logEvent(customEvent: CustomEvent.CustomEvent_2) {
        val bundle = Bundle().apply {
            putString("action", customEvent.action)
            putString("channel", customEvent.channel)
            putString("value", customEvent.value)
        }
        firebaseAnalytics?.logEvent("custom_event", bundle)
    }

    private fun logEvent(customError: CustomEvent.CustomError) {
        val bundle = Bundle().apply {
            putString("request_type", customError.requestType)
            putString("error_type", customError.errorType)
            putString("error_message", customError.errorMessage)
            putString("error_code", customError.errorCode)
        }
        firebaseAnalytics?.logEvent("custom_error", bundle)
    }

    /**
     * Numeric fields are added only when non-null and are converted first: quantity to a Long,
     * price and value to Doubles, transaction type to an Int. For example, a price of 12 is stored
     * as 12.0. String fields are put unconditionally.
     */
    private fun logEvent(ecommerceAddToCardEvent: CustomEvent.EcommerceAddToCardEvent) {
        val bundle = Bundle().apply {
            putString("item_id", ecommerceAddToCardEvent.itemId)
            putString("item_name", ecommerceAddToCardEvent.itemName)
            putString("item_category", ecommerceAddToCardEvent.itemCategory)
            ecommerceAddToCardEvent.quantity?.let {
                putLong("quantity", it.toLong())
            }
            ecommerceAddToCardEvent.price?.let {
                putDouble("price", it.toDouble())
            }
            ecommerceAddToCardEvent.value?.let {
                putDouble("value", it.toDouble())
            }
            putString("currency", ecommerceAddToCardEvent.currency)
            putString("item_location_id", ecommerceAddToCardEvent.itemLocationId)
            putString("start_date", ecommerceAddToCardEvent.startDate)
            ecommerceAddToCardEvent.transactionType?.let {
                putInt("transaction_type", it.toInt())
            }
        }
        firebaseAnalytics?.logEvent("add_to_cart", bundle)
    }

    /**
     * Follows the add_to_cart pattern: optional amounts become Doubles only when present, so an
     * absent tax leaves no tax key at all, while currency, coupon and location are always put.
     */
    private fun logEvent(ecommercePurchaseEvent: CustomEvent.EcommercePurchaseEvent) {
        val bundle = Bundle().apply {
            putString("currency", ecommercePurchaseEvent.currency)

            ecommercePurchaseEvent.value?.let {
                putDouble("value", it.toDouble())
            }

            putString("transaction_id", ecommercePurchaseEvent.transactionId)

            ecommercePurchaseEvent.tax?.let {
                putDouble("tax", it.toDouble())
            }

            ecommercePurchaseEvent.shipping?.let {
                putDouble("shipping", it.toDouble())
            }

            putString("coupon", ecommercePurchaseEvent.coupon)
            putString("location", ecommercePurchaseEvent.location)

            ecommercePurchaseEvent.transactionType?.let {

                putInt("transaction_type", it.toInt())
            }
        }
        firebaseAnalytics?.logEvent("ecommerce_purchase", bundle)
    }

    /**
     * Carries the same item and amount keys as add_to_cart, but no start date or transaction type.
     */
    private fun logEvent(presentOfferEvent: CustomEvent.PresentOfferEvent) {
        val bundle = Bundle().apply {
            putString("item_id", presentOfferEvent.itemId)
            putString("item_name", presentOfferEvent.itemName)
            putString("item_category", presentOfferEvent.itemCategory)

            presentOfferEvent.quantity?.let {
                putLong("quantity", it.toLong())
            }

            presentOfferEvent.price?.let {
                putDouble("price", it.toDouble())
            }

            presentOfferEvent.value?.let {
                putDouble("value", it.toDouble())
            }

            putString("currency", presentOfferEvent.currency)
            putString("item_location_id", presentOfferEvent.itemLocationId)
        }
        firebaseAnalytics?.logEvent("present_offer", bundle)
    }

    private fun logEvent(shareEvent: CustomEvent.ShareEvent) {
        val bundle = Bundle().apply {
            putString("item_name", shareEvent.contentType)
            putString("item_id", shareEvent.itemId)
            putString("item_category", shareEvent.method)
        }
        firebaseAnalytics?.logEvent("share", bundle)
    }

    private fun logEvent(viewItemEvent: CustomEvent.ViewItemEvent) {
        val bundle = Bundle().apply {
            putString("item_id", viewItemEvent.itemId)
            putString("item_name", viewItemEvent.itemName)
            putString("item_category", viewItemEvent.itemCategory)
            putString("item_location_id", viewItemEvent.itemLocationId)

            viewItemEvent.price?.let {
                putDouble("price", it.toDouble())
            }

            viewItemEvent.quantity?.let {
                putLong("quantity", it.toLong())
            }

            putString("currency", viewItemEvent.currency)

            viewItemEvent.value?.let {
                putDouble("value", it.toDouble())
            }
        }
        firebaseAnalytics?.logEvent("view_item", bundle)
    }

    /**
     * Forwards the campaign attribution fields as strings, each put even when null; aclId goes
     * under the key aclid.
     */
    private fun logEvent(campaignDetailsEvent: CustomEvent.CampaignDetailsEvent) {
        val bundle = Bundle().apply {
            putString("source", campaignDetailsEvent.source)
            putString("medium", campaignDetailsEvent.medium)
            putString("campaign", campaignDetailsEvent.campaign)
            putString("term", campaignDetailsEvent.term)
            putString("content", campaignDetailsEvent.content)
            putString("aclid", campaignDetailsEvent.aclId)
            putString("cp1", campaignDetailsEvent.cp1)
        }
        firebaseAnalytics?.logEvent("campaign_details", bundle)
    }

    private fun logEvent(searchEvent: CustomEvent.SearchEvent) {
        val bundle = Bundle().apply {
            putString("search_term", searchEvent.searchTerm)
        }
        firebaseAnalytics?.logEvent("search", bundle)
    }


    /**
     * INSTANCE is created when Loader is first accessed, which is the first getInstance call, so
     * the application component has to be ready by then because construction reads it. Being an
     * internal var, it can be swapped within the module, and getInstance returns whatever it
     * currently holds.
     */
    companion object {
        object Loader {
            internal var INSTANCE: FirebaseManager = FirebaseManager()
        }

        @JvmStatic
        fun getInstance(): FirebaseManager = Loader.INSTANCE
    }
}
