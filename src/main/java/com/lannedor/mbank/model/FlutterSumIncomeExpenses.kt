/*
 * The sums of the money received from and paid to a contact, sent to the Flutter side as JSON.
 * data holds the income first and the expenses second.
 */
package com.lannedor.mbank.model

import com.google.gson.Gson

class FlutterSumIncomeExpenses(data: Pair<Long, Long>) {

    val income: Long = data.first
    val expenses: Long = data.second

    fun toJson(): String = Gson().toJson(this)
}
