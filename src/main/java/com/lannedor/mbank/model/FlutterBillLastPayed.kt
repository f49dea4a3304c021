/*
 * The last payment of a bill, sent to the Flutter side as JSON: read from the transaction history
 * row with the given id.
 */
package com.lannedor.mbank.model

import com.google.gson.Gson
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.orm.SugarRecord

class FlutterBillLastPayed(transactionHistoryId: Long) {

    val id: Long = transactionHistoryId
    val billId: String?
    val paymentId: String?
    val amount: Long?
    val date: Long?
    val trackId: String?

    /**
     * An id with no row gives null for every field but the id.
     */
    init {
        val history = SugarRecord.findById(TransactionHistory::class.java, transactionHistoryId)
        billId = history?.billId
        paymentId = history?.paymentId
        amount = history?.amount
        date = history?.date
        trackId = history?.trackId
    }

    fun toJson(): String = Gson().toJson(this)
}
