/*
 * Enumerates the reasons a card may be issued, each carried as an integer code. getByValue turns a
 * code back into a constant, and toString gives the reason's user-facing text from the app's
 * string resources. Both directions depend on the constructor codes staying distinct.
 */
package com.lannedor.mbank.enums

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R

enum class IssuanceCardReasonStatus(val value: Int) {

    UNKNOWN(0),
    EXPIRED_DATE(1),
    MISSING_CARD(2),
    CARD_THEFT(3),
    BROKEN_CARD(4),
    NEW(5),
    EXPIRE_SOON(6);

    /**
     * Reads resources through MBankApplication.appContext, so that context has to be set before
     * any reason is turned into text.
     */
    override fun toString(): String {
        return when (this) {
            EXPIRED_DATE -> MBankApplication.appContext.resources.getString(R.string.card_is_expired_date)
            MISSING_CARD -> MBankApplication.appContext.resources.getString(R.string.card_is_missing)
            CARD_THEFT -> MBankApplication.appContext.resources.getString(R.string.card_is_theft)
            BROKEN_CARD -> MBankApplication.appContext.resources.getString(R.string.card_is_broken)
            NEW -> MBankApplication.appContext.resources.getString(R.string.issue_new_card)
            EXPIRE_SOON -> MBankApplication.appContext.resources.getString(R.string.card_is_expired_date_soon)
            UNKNOWN -> TODO()
        }
    }

    companion object {
        /**
         * Returns null for any code outside 0..6. For example, 7 gives null while 0 gives UNKNOWN.
         */
        fun getByValue(value: Int) =
            when (value) {
                EXPIRED_DATE.value -> EXPIRED_DATE
                MISSING_CARD.value -> MISSING_CARD
                CARD_THEFT.value -> CARD_THEFT
                BROKEN_CARD.value -> BROKEN_CARD
                NEW.value -> NEW
                EXPIRE_SOON.value -> EXPIRE_SOON
                UNKNOWN.value -> UNKNOWN
                else -> null
            }
    }

}
