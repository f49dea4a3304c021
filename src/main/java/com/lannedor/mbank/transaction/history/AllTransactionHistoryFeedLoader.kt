/*
 * Feed of the transaction history list, for one month (year and month) or for all time (both
 * null). It also turns the dashboard's last three transactions into the rows of their box.
 */
package com.lannedor.mbank.transaction.history

import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.HistoryType
import com.lannedor.mbank.model.HistoryItem

class AllTransactionHistoryFeedLoader(val year: Int?, val month: Int?) {

    companion object {
        /**
         * One row per transaction in the box's own row kind; the last one closes the box.
         */
        @JvmStatic
        fun addLast3TransactionsIntoList(transactions: List<TransactionHistory>): ArrayList<HistoryItem> {
            val items = ArrayList<HistoryItem>()
            transactions.forEachIndexed { index, history ->
                val type = if (index == transactions.size - 1)
                    HistoryType.SIMPLE_ROW_LAST_3_TRANSACTION_END_OF_MONTH
                else
                    HistoryType.SIMPLE_ROW_LAST_3_TRANSACTION
                items.add(HistoryItem(type, history, history.date))
            }
            return items
        }
    }
}
