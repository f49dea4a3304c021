/*
 * Sugar ORM record of a card issuance request, storing its pan, deposit number and status texts,
 * with constants naming the table and columns.
 */
package com.lannedor.mbank.databaseModel

import com.orm.SugarRecord

class IssuanceCard : SugarRecord() {

    var issuanceId: Int = 0
    var pan: String? = null
    var depositNumber: String? = null
    /**
     * status is nullable yet starts at 0 rather than null.
     */
    var status: Int? = 0
    var statusMessage: String? = null
    var message: String? = null
    var actionKey: String? = null

    companion object {

        const val TABLE_NAME = "ISSUANCE_CARD"
        const val ID_COLUMN = "ID"
        const val ISSUANCE_ID_COLUMN = "ISSUANCE_ID"
        const val PAN_COLUMN = "PAN"
        const val DEPOSIT_NUMBER_COLUMN = "DEPOSIT_NUMBER"
        const val STATUS_COLUMN = "STATUS"

    }
}
