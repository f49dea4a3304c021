/*
 * The last payment of a bill, sent to the Flutter side as JSON: the id of its transaction history
 * row and the time it was paid, as the data source finds them.
 */
package com.lannedor.mbank.model

import android.util.Pair
import com.google.gson.Gson

class FlutterBillLastPayed(lastPayed: Pair<String, Long>) {

    val transactionId: String? = lastPayed.first
    val date: Long? = lastPayed.second

    fun toJson(): String = Gson().toJson(this)
}
