/*
 * Lists the stages of a card issuance request, each tied to an integer code running from -1 to 8,
 * and maps codes back to stages.
 */
package com.lannedor.mbank.enums

enum class IssuanceCardStatus(val value: Int) {
    NOT_START(-1),
    COMPLETING(0),
    IN_PROGRESS(1),
    PENDING(2),
    REJECTED(3),
    ACCEPTED(4),
    ISSUED_CARD(5),
    HAS_FIRST_PASSWORD(6),
    HAS_SECOND_PASSWORD(7),
    CANCELED(8);
    companion object {
        /**
         * Yields null for any unmatched code, so callers have to handle that case. For example, 8
         * gives CANCELED and 9 gives null.
         */
        fun getByValue(value: Int) =
            when (value) {
                NOT_START.value -> NOT_START
                COMPLETING.value -> COMPLETING
                IN_PROGRESS.value -> IN_PROGRESS
                PENDING.value -> PENDING
                REJECTED.value -> REJECTED
                ACCEPTED.value -> ACCEPTED
                ISSUED_CARD.value -> ISSUED_CARD
                HAS_FIRST_PASSWORD.value -> HAS_FIRST_PASSWORD
                HAS_SECOND_PASSWORD.value -> HAS_SECOND_PASSWORD
                CANCELED.value -> CANCELED
                else -> null
            }
    }

}
