/*
 * A card issuance request as the Flutter side sees it, built from an IssuanceCard row and sent as
 * JSON.
 */
package com.lannedor.mbank.model

import com.lannedor.mbank.databaseModel.IssuanceCard

class FlutterIssuanceCard(card: IssuanceCard) {

    val issuanceId: Int = card.issuanceId
    val pan: String? = card.pan
    val depositNumber: String? = card.depositNumber
    val status: Int? = card.status
    val statusMessage: String? = card.statusMessage
    val message: String? = card.message
    val actionKey: String? = card.actionKey
}
