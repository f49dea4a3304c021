/*
 * Shows the user's three latest transactions in a list, unless the "last transaction" setting is
 * off. Only the constructor that takes attributes inflates the layout, and setTransactionData must
 * then be called from outside to load rows from the local data source. Rows are turned into
 * history items by the feed loader and passed to HistoryRecyclerAdapter.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.HistoryRecyclerAdapter
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.model.HistoryItem
import com.lannedor.mbank.transaction.history.AllTransactionHistoryFeedLoader

class Last3TransactionView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private fun init() {
        inflate(context, R.layout.last_3_transaction_view, this)
        registerWidget()
    }

    private fun registerWidget() {
    }

    private fun loadIntoRecycleView(transactions: ArrayList<HistoryItem>) {
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
        // Tapping any row calls performClick on this view, so a click listener set on the whole
        // view handles row taps too.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = HistoryRecyclerAdapter(context, transactions) { _, _ -> performClick() }
    }

    /**
     * Reads the latest rows on each call, so calling it again refreshes the list.
     */
    fun setTransactionData() {
        if (!SettingManager.getInstance().isLastTransactionVisible) {
            visibility = GONE
            return
        }
        val last3Transaction: List<TransactionHistory> = AppDataSource.getInstance().getLast3Transaction()
        val last3history = AllTransactionHistoryFeedLoader.addLast3TransactionsIntoList(last3Transaction)
        // Both the inner container and this view are hidden first, and shown again only when at
        // least one history item was built, so an empty result leaves the whole widget GONE.
        findViewById<LinearLayout>(R.id.last_transaction_view).visibility = GONE
        visibility = GONE
        if (last3history.size > 0) {
            visibility = VISIBLE
            findViewById<LinearLayout>(R.id.last_transaction_view).visibility = VISIBLE
            loadIntoRecycleView(last3history)
        }
    }
}
