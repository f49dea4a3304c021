/*
 * Feed of the transaction history list, for one month (year and month) or for all time (both
 * null). It keeps the current search (text, chips and the drawer's filter), picks the stored
 * transactions that match it and lays them out as month headers and transaction rows. It also
 * turns the dashboard's last three transactions into the rows of their box.
 */
package com.lannedor.mbank.transaction.history

import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.databaseModel.TagTransaction
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.HistoryType
import com.lannedor.mbank.model.HistoryItem
import com.lannedor.mbank.transaction.history.chips.SearchSelection
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.view.TransactionFilter
import com.orm.query.Condition
import com.orm.query.Select
import io.reactivex.Observable

class AllTransactionHistoryFeedLoader(val year: Int?, val month: Int?) {

    private var searchText: String = ""
    private val chips = ArrayList<SearchSelection>()
    private var filter: TransactionFilter? = null

    fun search(text: String): Observable<AllTransactionHistoryViewState> =
        Observable.fromCallable {
            synchronized(this) {
                searchText = text
                load()
            }
        }

    fun filter(transactionFilter: TransactionFilter): Observable<AllTransactionHistoryViewState> =
        Observable.fromCallable {
            synchronized(this) {
                filter = transactionFilter
                load()
            }
        }

    /**
     * A chip already in the search (same kind and name) is not added twice.
     */
    fun addChip(selection: SearchSelection): Observable<AllTransactionHistoryViewState> =
        Observable.fromCallable {
            synchronized(this) {
                if (chips.none { same(it, selection) })
                    chips.add(selection)
                load()
            }
        }

    fun removeChip(selection: SearchSelection): Observable<AllTransactionHistoryViewState> =
        Observable.fromCallable {
            synchronized(this) {
                chips.removeAll { same(it, selection) }
                load()
            }
        }

    /**
     * The rows of the current search, newest first, and a copy of its chips.
     */
    @Synchronized
    fun load(): AllTransactionHistoryViewState {
        val matches = loadTransactions().filter { matchesText(it) && matchesChips(it) && matchesFilter(it) }
        return AllTransactionHistoryViewState(toItems(matches), ArrayList(chips))
    }

    private fun loadTransactions(): List<TransactionHistory> {
        if (year == null || month == null)
            return Select.from(TransactionHistory::class.java)
                .orderBy(TransactionHistory.DATE_COLUMN + " DESC")
                .list()
        val start = IranPersianCalendar().let {
            it.setPersianDate(year, month, 1)
            TimeUtil.getStartOfMonth(it)
        }
        val end = IranPersianCalendar().let {
            if (month < 12) it.setPersianDate(year, month + 1, 1) else it.setPersianDate(year + 1, 1, 1)
            TimeUtil.getStartOfMonth(it)
        }
        return Select.from(TransactionHistory::class.java)
            .where(
                Condition.prop(TransactionHistory.DATE_COLUMN).gt(start - 1),
                Condition.prop(TransactionHistory.DATE_COLUMN).lt(end)
            )
            .orderBy(TransactionHistory.DATE_COLUMN + " DESC")
            .list()
    }

    private fun matchesText(transaction: TransactionHistory): Boolean {
        if (searchText.isBlank()) return true
        val text = searchText.trim()
        return listOf(
            transaction.title, transaction.subTitle, transaction.targetName, transaction.target,
            transaction.peopleName, transaction.note, transaction.category, transaction.sourceNum,
            transaction.trackId, transaction.terminalName, transaction.billId, transaction.billInquiryNumber,
            Math.abs(transaction.amount).toString()
        ).any { it != null && it.contains(text, ignoreCase = true) }
    }

    /**
     * Chips of one kind are alternatives (any of them matches); chips of different kinds must all
     * match.
     */
    private fun matchesChips(transaction: TransactionHistory): Boolean =
        chips.groupBy { it.type }.all { (type, selections) ->
            selections.any { matchesChip(transaction, type, it.name) }
        }

    private fun matchesChip(transaction: TransactionHistory, type: SearchSelection.Type, name: String): Boolean =
        when (type) {
            SearchSelection.Type.Transaction -> name.toIntOrNull() == transaction.typeId
            SearchSelection.Type.Category -> name == transaction.category
            SearchSelection.Type.Tag -> Select.from(TagTransaction::class.java)
                .where(
                    Condition.prop(TagTransaction.COLUMN_TRANSACTION_ID).eq(transaction.id),
                    Condition.prop(TagTransaction.COLUMN_TAG_NAME).eq(name)
                ).count() > 0
            SearchSelection.Type.AccountCard, SearchSelection.Type.AccountDeposit ->
                source(transaction) == name
            SearchSelection.Type.People -> name == transaction.peopleName || name == transaction.targetName
            SearchSelection.Type.Text -> listOf(transaction.title, transaction.note, transaction.targetName, transaction.billId)
                .any { it != null && it.contains(name, ignoreCase = true) }
        }

    /**
     * Types start ticked, so only a type ticked off hides its transactions; categories and
     * accounts filter only once at least one of them is ticked.
     */
    private fun matchesFilter(transaction: TransactionHistory): Boolean {
        val filter = this.filter ?: return true
        if (filter.typeMap[transaction.typeId] == false) return false
        val categories = filter.categoryMap.filterValues { it }.keys
        if (categories.isNotEmpty() && transaction.category !in categories) return false
        val accounts = filter.accountSelectionList.filterValues { it }.keys
        if (accounts.isNotEmpty()) {
            val source = source(transaction)
            if (accounts.none { source != null && (source == it.pan || source == it.depositNumber) }) return false
        }
        return true
    }

    private fun source(transaction: TransactionHistory): String? = transaction.sourceNum?.replace("\u200E", "")

    /**
     * A header row opens every month (the first one FIRST_MONTH_ROW) and carries a time inside
     * that month; transaction rows carry time 0, and the last one of a month is marked as such.
     */
    private fun toItems(transactions: List<TransactionHistory>): ArrayList<HistoryItem> {
        val items = ArrayList<HistoryItem>()
        var currentMonth: Pair<Int, Int>? = null
        transactions.forEachIndexed { index, history ->
            val calendar = TimeUtil.getPersianCalendar(history.date)
            val month = Pair(calendar.persianYear, calendar.persianMonth)
            if (month != currentMonth) {
                items.add(HistoryItem(if (currentMonth == null) HistoryType.FIRST_MONTH_ROW else HistoryType.MONTH_ROW, null, history.date))
                currentMonth = month
            }
            val next = transactions.getOrNull(index + 1)
            val lastOfMonth = next == null || TimeUtil.getPersianCalendar(next.date).let {
                Pair(it.persianYear, it.persianMonth) != month
            }
            items.add(HistoryItem(if (lastOfMonth) HistoryType.SIMPLE_ROW_END_OF_MONTH else HistoryType.SIMPLE_ROW, history, 0))
        }
        return items
    }

    private fun same(a: SearchSelection, b: SearchSelection) = a.type == b.type && a.name == b.name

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
