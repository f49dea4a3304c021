/*
 * Builds pie-chart slices of one Persian-calendar month's spending or income from stored
 * transaction history. initMonth computes the month's time range and title and fills the
 * transactions list from AppDataSource, applying any account and type filter. One of the two
 * grouping methods then turns those transactions into PieEntry slices in the shared items list.
 * The public methods wrap these steps in Observables that change month, mode or filter and then
 * regroup. revenueMode and showAll are remembered, so later month changes and filters keep the
 * last view.
 */
package com.lannedor.mbank.chart

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.common.TransactionTypeManager
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.transaction.history.chips.SearchSelection
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.util.transaction.TransactionUtil
import com.lannedor.mbank.view.TransactionFilter
import com.github.mikephil.charting.data.PieEntry
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PieChartFeedLoader(year: Int, month: Int) {

    /**
     * Raw transactions for the current month; initMonth clears and refills this same list each
     * time.
     */
    private var transactions: ArrayList<TransactionHistory>? = null
    /**
     * Slice list that both grouping methods clear, refill and return, so every emission hands out
     * this same ArrayList instance.
     */
    var items: ArrayList<PieEntry>? = null
    /**
     * Epoch bounds passed to AppDataSource: start of the selected month and start of the following
     * month.
     */
    var startTime: Long? = null
    var endTime: Long? = null
    /**
     * Current Persian year and month, changed in place by the next and previous month loaders.
     */
    internal var year: Int? = year
    internal var month: Int? = month
    /**
     * Chooses revenue grouping (positive amounts) over cost grouping (negative amounts) when
     * regrouping after navigation or filtering.
     */
    var revenueMode: Boolean = false
    var showAll: Boolean = false
    /**
     * Prefix for slices of uncategorized transactions, read from app resources when the loader is
     * constructed.
     */
    private val unknown: String = MBankApplication.appContext.getString(R.string.not_set)

    /**
     * Set by initMonth as the Persian month name followed by the year.
     */
    lateinit var title: String
    /**
     * Starts with empty maps, so the first load takes every transaction in the range.
     */
    internal var transactionFilter: TransactionFilter = TransactionFilter(mutableMapOf(), mutableMapOf(), mutableMapOf())
    var animationCompleted: Boolean = false

    /**
     * Runs after the property initializers above, so transactionFilter and unknown already exist;
     * initMonth must run before init because the grouping reads transactions.
     */
    init {
        initMonth(year, month, transactionFilter)
        init()
    }

    /**
     * Adds one transaction to the slice whose label matches its title, or starts a new slice for
     * it.
     */
    private fun addPieEntry(transaction: TransactionHistory) {
        val searchSelection = SearchSelection()
        val category = transaction.category
        // With a null or empty category, the slice is keyed by transaction type; otherwise it is
        // keyed by category name and carries its category image URL.
        if (category == null || category.isEmpty()) {
            searchSelection.type = SearchSelection.Type.Transaction
            searchSelection.name = transaction.typeId.toString()
        } else {
            searchSelection.type = SearchSelection.Type.Category
            searchSelection.name = category
            searchSelection.iconUrl = TransactionUtil.getImageUrl(transaction.categoryImageId)
        }
        searchSelection.iconResId = TransactionUtil.getImageResId(transaction.typeId)
        val title = getTitle(transaction, searchSelection)
        // A new PieEntry gets the transaction's absolute amount, and x stays at its default 0, so
        // x counts merged transactions minus one; returning here skips the increment below.
        val item: PieEntry = items!!.find { element -> element.label == title } ?: run {
            val pieEntry = PieEntry(abs(transaction.amount).toFloat(), title, searchSelection)
            items!!.add(pieEntry)
            return
        }
        // Example: amounts -200 and -300 with the same title give y = 500 and x = 1.
        item.y = item.y + abs(transaction.amount)
        item.x = item.x + 1
    }

    /**
     * The label combines the unset-category string with the type name, so uncategorized
     * transactions of different types form separate slices.
     */
    private fun getTypeCategory(transaction: TransactionHistory): String {
        return unknown + " (" + TransactionTypeManager.getInstance().getTransactionName(transaction.typeId) + ")"
    }

    /**
     * Resets items and runs an initial cost grouping without merging small slices.
     */
    private fun init() {
        items = ArrayList()
        loadCostPieEntryGroupByCategory()
    }

    /**
     * Fills title, startTime, endTime and transactions for the given year and month.
     */
    private fun initMonth(year: Int, month: Int, filter: TransactionFilter) {
        IranPersianCalendar().also {
            it.setPersianDate(year, month, 1)
            title = "${it.persianMonthName} ${it.persianYear}"
        }
        IranPersianCalendar().also {
            it.setPersianDate(year, month, 1)
            startTime = TimeUtil.getStartOfMonth(it)
        }
        IranPersianCalendar().also {
            // Month 12 wraps to month 1 of the next year, so endTime is always the start of the
            // following month.
            if (month < 12)
                it.setPersianDate(year, month + 1, 1)
            else
                it.setPersianDate(year + 1, 1, 1)
            endTime = TimeUtil.getStartOfMonth(it)
        }
        if (transactions == null) {
            transactions = ArrayList()
        } else {
            transactions!!.clear()
        }
        var hasFilters = false
        // Without account selections, every transaction in the range is loaded; otherwise one
        // query runs for each selected account and each type whose typeMap value is true.
        if (filter.accountSelectionList.isNullOrEmpty()) {
            transactions!!.addAll(AppDataSource.getInstance().getTransactions(startTime!!, endTime!!))
        } else {
            for ((key, value) in filter.accountSelectionList) {
                if(value) {
                    for ((any, b) in filter.typeMap) {
                        if(b) { 
                            // typeMap keys are cast to Int transaction type ids before the query.
                            val entry: Int = any as Int
                            transactions!!.addAll(
                                AppDataSource.getInstance().getTransactionsByCardDepositNumber(
                                    startTime!!,
                                    endTime!!,
                                    key.pan, key.depositNumber, entry
                                )
                            )
                        }
                    }
                    hasFilters = true
                }
            }
            // When no account is marked true, this falls back to the unfiltered query for the
            // range.
            if (!hasFilters || !(filter.accountSelectionList.size != 0)) {
                transactions!!.addAll(AppDataSource.getInstance().getTransactions(startTime!!, endTime!!))
            }
        }
    }

    /**
     * Cost view: groups only negative amounts, so zero-amount transactions never appear in either
     * view.
     */
    private fun loadCostPieEntryGroupByCategory(showAll: Boolean = false): ArrayList<PieEntry> {
        items!!.clear()
        // An empty month returns a new empty list, and items is left cleared.
        if (transactions.isNullOrEmpty()) {
            return arrayListOf()
        }
        try {
            transactions!!.forEach { transaction ->
                if (transaction.amount < 0) {
                    run {
                        addPieEntry(transaction)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (items!!.size > 1)
            // Descending order puts the smallest slices at the end, where the merge loop below
            // removes them.
            items!!.sortByDescending { pieEntry -> pieEntry.value }

        var totalPrice = 0f
        items!!.forEach {
            totalPrice += it.value
        }
        // Merge the smallest slices (under 5% of the total) into one "other" entry
        if (!showAll) {
            var otherCount = 0
            if (items!!.isNotEmpty()) {
                items!!.forEach {
                    if (it.value / totalPrice < 0.05)
                        otherCount += 1
                }
            }
            // Merging needs at least two small slices. Example: totals 60, 30, 4, 3, 3 (sum 100)
            // give three slices under 5%, and the loop pops 3, 3 and 4 into one slice of 10.
            if (otherCount > 1) {
                val otherItem = PieEntry(0F, MBankApplication.appContext.getString(R.string.other), R.drawable.category_default)
                var otherItemX = 0F
                if (items!!.isNotEmpty()) {
                    while (items!!.isNotEmpty() && items!!.last().value / totalPrice < 0.05f) {
                        // Adding x + 1 turns each slice's stored count-minus-one into its real
                        // transaction count, so otherItem.x holds the merged total.
                        otherItemX += items!![items!!.size - 1].x + 1
                        otherItem.y += items!!.removeAt(items!!.size - 1).value
                    }
                }
                otherItem.x += otherItemX
                if (otherItem.y > 0) {
                    items!!.add(otherItem)
                }
            }
        }
        return items!!
    }

    /**
     * fromCallable defers grouping until subscription; results are delivered on the computation
     * scheduler and debounced by 100 ms.
     */
    fun loadCostPieEntryGroupByCategoryObservable(showAll: Boolean = this.showAll): Observable<ArrayList<PieEntry>> {
        this.revenueMode = false
        this.showAll = showAll
        return Observable.fromCallable { loadCostPieEntryGroupByCategory(showAll) }
                        .observeOn(Schedulers.computation())
                        .debounce(100, TimeUnit.MILLISECONDS)
    }

    /**
     * The month advances inside the callable, so it moves only when subscribed, and each
     * subscription moves it again; month 12 rolls over to month 1 of the next year.
     */
    fun loadNextMonthGroupByCategoryObservable(): Observable<ArrayList<PieEntry>> {
        return Observable.fromCallable {
                    if (month != 12)
                        month = month!! + 1
                    else {
                        year = year!! + 1; month = 1
                    }
                    initMonth(year!!, month!!, transactionFilter)
                    if (revenueMode) loadRevenuePieEntryGroupByCategory(showAll)
                    else loadCostPieEntryGroupByCategory(showAll)
                }
                .observeOn(Schedulers.computation())
                .debounce(100, TimeUnit.MILLISECONDS)
    }

    /**
     * Saves both flags, then delegates to the cost or revenue observable.
     */
    fun loadPieEntryGroupByCategoryObservable(showAll: Boolean = false, revenueMode: Boolean = this.revenueMode): Observable<ArrayList<PieEntry>> {
        this.showAll = showAll
        this.revenueMode = revenueMode
        return if (revenueMode) loadRevenuePieEntryGroupByCategoryObservable(showAll) else loadCostPieEntryGroupByCategoryObservable(showAll)
    }

    /**
     * Mirror of the next-month loader: month 1 rolls back to month 12 of the previous year.
     */
    fun loadPreviousMonthGroupByCategoryObservable(): Observable<ArrayList<PieEntry>> {
        return Observable.fromCallable {
                    if (month != 1)
                        month = month!! - 1
                    else {
                        year = year!! - 1; month = 12
                    }
                    initMonth(year!!, month!!, transactionFilter)
                    if (revenueMode) loadRevenuePieEntryGroupByCategory(showAll)
                    else loadCostPieEntryGroupByCategory(showAll)
                }
                .observeOn(Schedulers.computation())
                .debounce(100, TimeUnit.MILLISECONDS)
    }

    /**
     * Revenue view: same grouping and merging as the cost view, but for positive amounts and
     * without the early return on an empty list.
     */
    private fun loadRevenuePieEntryGroupByCategory(showAll: Boolean): ArrayList<PieEntry> {
        items!!.clear()
        try {
            transactions!!.forEach { transaction ->
                if (transaction.amount > 0) {
                    run {
                        addPieEntry(transaction)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (items!!.size > 1)
            items!!.sortByDescending { pieEntry -> pieEntry.value }

        var totalPrice = 0f
        items!!.forEach {
            totalPrice += it.value
        }
        // Merge the smallest slices (under 5% of the total) into one "other" entry
        if (!showAll) {
            var otherCount = 0
            if (items!!.isNotEmpty()) {
                items!!.forEach {
                    if (it.value / totalPrice < 0.05)
                        otherCount += 1
                }
            }
            if (otherCount > 1) {
                val otherItem = PieEntry(0F, MBankApplication.appContext.getString(R.string.other), R.drawable.category_default)
                var otherItemX = 0F
                if (items!!.isNotEmpty()) {
                    while (items!!.isNotEmpty() && items!!.last().value / totalPrice < 0.05f) {
                        otherItemX += items!![items!!.size - 1].x + 1
                        otherItem.y += items!!.removeAt(items!!.size - 1).value
                    }
                }
                otherItem.x += otherItemX
                if (otherItem.y > 0) {
                    items!!.add(otherItem)
                }
            }
        }
        return items!!
    }

    /**
     * Sets revenue mode so that later navigation and filtering keep showing income.
     */
    fun loadRevenuePieEntryGroupByCategoryObservable(showAll: Boolean = this.showAll): Observable<ArrayList<PieEntry>> {
        this.revenueMode = true
        this.showAll = showAll
        return Observable.fromCallable { loadRevenuePieEntryGroupByCategory(showAll) }
                        .observeOn(Schedulers.computation())
                        .debounce(100, TimeUnit.MILLISECONDS)
    }

    /**
     * Records that the chart animation has finished and emits true once.
     */
    fun animationComplete(): Observable<Any>{
        animationCompleted = true
        return Observable.just(true)
    }

    /**
     * Stores the filter and reloads the current month with it, keeping the current mode and
     * showAll setting.
     */
    fun filter(filter: TransactionFilter): Observable<ArrayList<PieEntry>> {
        return Observable.fromCallable {
                    transactionFilter = filter
                    initMonth(year!!, month!!, transactionFilter)
                    if (revenueMode) loadRevenuePieEntryGroupByCategory(showAll)
                    else loadCostPieEntryGroupByCategory(showAll)
                }
                .observeOn(Schedulers.computation())
                .debounce(100, TimeUnit.MILLISECONDS)
    }

    /**
     * The returned title is also the key that addPieEntry uses to group transactions.
     */
    private fun getTitle(transaction: TransactionHistory, searchSelection: SearchSelection) : String {
        return if (searchSelection.type == SearchSelection.Type.Category)
            searchSelection.name
        else
            getTypeCategory(transaction)
    }
}
