/*
 * An account or card as the Flutter side sees it: the fields of an AccountCard that Dart shows and
 * edits, sent and received as JSON.
 */
package com.lannedor.mbank.model

import com.google.gson.Gson
import com.lannedor.mbank.databaseModel.AccountCard

class DepositCard(
    var title: String? = null,
    var pan: String? = null,
    var depositNumber: String? = null,
    var depositType: String? = null,
    var expireDate: String? = null,
    var cvv2: String? = null,
    var owner: String? = null,
    var lastBalance: Long = 0,
    var lastBlockedAmount: Long = 0,
    var lastUpdated: Long = 0,
    var multiSignature: Boolean = false,
    var cardColor: String = "",
    var cardColorDark: String = "",
    var defaultCard: Boolean = false
) {

    constructor(card: AccountCard) : this(
        card.title,
        card.pan,
        card.depositNumber,
        card.depositType,
        card.expireDate,
        card.getCvv2(),
        card.owner,
        card.lastBalance,
        card.lastBlockedAmount,
        card.lastUpdated,
        card.multiSignature,
        card.cardColor,
        card.cardColorDark,
        card.defaultCard
    )

    fun toJson(): String = Gson().toJson(this)
}
