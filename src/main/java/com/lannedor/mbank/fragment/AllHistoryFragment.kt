/*
 * Shows the full transaction history as a searchable list, with chips and a right-side filter
 * drawer, in an MVI setup where AllTransactionHistoryPresenter is built from optional year and
 * month arguments. User actions reach the presenter through the intent methods: PublishSubject
 * relays for filter changes and chip add/remove, plus a debounced observable of the search text.
 * The presenter pushes back AllTransactionHistoryViewState through render, which fills the
 * adapter, picks the empty-state text, redraws chips and performs a one-time scroll. Launch
 * arguments (selections, keyboard/filter flags, scroll time) are read once in onResume and then
 * removed. bindViews must run before setListeners and onViewCreated, since both use the filter
 * views it creates.
 */
package com.lannedor.mbank.fragment

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.HistoryRecyclerAdapter
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.component.BaseFragmentNavigator
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.fragment.accountFilter.AccountFilterView
import com.lannedor.mbank.fragment.hesabet.TransactionFilterView
import com.lannedor.mbank.interfaces.FilterListener
import com.lannedor.mbank.interfaces.TransactionHistoryViewHolderListener
import com.lannedor.mbank.model.HistoryItem
import com.lannedor.mbank.transaction.history.AllTransactionHistoryFeedLoader
import com.lannedor.mbank.transaction.history.AllTransactionHistoryPresenter
import com.lannedor.mbank.transaction.history.AllTransactionHistoryViewState
import com.lannedor.mbank.transaction.history.IAllTransactionHistoryView
import com.lannedor.mbank.transaction.history.chips.ChipsView
import com.lannedor.mbank.transaction.history.chips.SearchAdapter
import com.lannedor.mbank.transaction.history.chips.SearchSelection
import com.lannedor.mbank.util.KeyboardUtil
import com.lannedor.mbank.util.date.PersianCalendarUtils
import com.lannedor.mbank.util.transaction.HesabetUtil
import com.lannedor.mbank.view.CustomAutoCompleteEditText
import com.lannedor.mbank.view.CustomRecycleView
import com.lannedor.mbank.view.CustomTextView
import com.lannedor.mbank.view.TransactionFilter
import com.lannedor.mbank.view.chipview.model.Chip
import com.lannedor.mbank.view.chipview.model.ChipInterface
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Implements IAllTransactionHistoryView, so every intent method here returns a stream the
 * presenter subscribes to, and render is the single place the presenter's output reaches the
 * screen.
 */
class AllHistoryFragment : AppPageFragment(), IAllTransactionHistoryView {

    /**
     * Emits a TransactionFilter whenever either filter list reports a selection; as a
     * PublishSubject it drops anything emitted before the presenter subscribes through
     * filterQueryChangeIntent.
     */
    private val filterQueryChangeRelay = PublishSubject.create<TransactionFilter>()
    private val transactionSelectRelay = PublishSubject.create<Int>()
    /**
     * Receives chips from three sources: the chips input, suggestion picks of non-text types, and
     * selections replayed from arguments in onResume.
     */
    private val chipsAddRelay = PublishSubject.create<SearchSelection>() // chips
    private val chipsRemoveRelay = PublishSubject.create<SearchSelection>() // chips
    /**
     * A value above zero makes onResume open that receipt after a short delay; openReceipt resets
     * it to 0 so the receipt opens at most once.
     */
    private var transactionId: Long = 0

    private lateinit var adapter: HistoryRecyclerAdapter
    private lateinit var transactionSearchEditText: CustomAutoCompleteEditText
    private lateinit var filterImageView: ImageView
    private lateinit var recyclerView: CustomRecycleView
    private lateinit var emptyView: CustomTextView
    private lateinit var clearSearch: View
    private lateinit var filterDrawer: DrawerLayout
    private lateinit var transactionFilterRecyclerView: RecyclerView
    private lateinit var categoryFilterRecyclerView: RecyclerView
    private lateinit var rvAccountFilter: RecyclerView
    private lateinit var filterView: TransactionFilterView
    private lateinit var searchCardView: View
    private lateinit var accountFilterView: AccountFilterView
    private lateinit var chipsInput: ChipsView
    private lateinit var searchAdapter: SearchAdapter
    private var chipGroup: LinearLayoutCompat? = null
    private lateinit var viewHolderListener: TransactionHistoryViewHolderListener
    /**
     * Filled from arguments in createPresenter; render shows the month-specific empty text only
     * when both year and month are non-null.
     */
    private var year: Int? = null
    private var month: Int? = null
    /**
     * Holds the account map from the latest account-filter selection.
     */
    private var lastAccountSelectionMap: LinkedHashMap<AccountCard, Boolean>? = null

    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Both flags are refreshed from arguments on each onResume and default to false when the key
     * is missing.
     */
    private var isOpenKeyboard: Boolean = false
    private var isOpenFilter: Boolean = false

    private var accountSelectionList: LinkedHashMap<AccountCard, Boolean> = LinkedHashMap()

    companion object {
        private const val EXTRA_IS_OPEN_KEYBOARD = "open_keyboard"
        private const val EXTRA_IS_OPEN_FILTER = "isOpenFilter"
        const val EXTRA_YEAR = "Year"
        const val EXTRA_MONTH = "Month"
        private const val EXTRA_SEARCH_SELECTION_LIST = "extra_search_selection_list"
        private const val EXTRA_SCROLL_TO_TIME = "extra_time"

        // Wraps one selection in a list so all selection-based factories share one bundle layout.
        @JvmStatic
        fun getInstance(searchSelection: SearchSelection, scrollToTime: Long? = null): AllHistoryFragment =
            getInstance(arrayListOf(searchSelection), scrollToTime)

        // Builds a Text selection; onResume later puts its name into the search box instead of
        // adding it as a chip.
        @JvmStatic
        fun getInstance(searchText: String): AllHistoryFragment {
            val s = SearchSelection()
            s.type = SearchSelection.Type.Text
            s.name = searchText
            return getInstance(s)
        }

        // Delegates with no year and month, so the presenter loads history without a month
        // restriction.
        @JvmStatic
        fun getInstance(searchSelectionList: ArrayList<SearchSelection>, scrollToTime: Long? = null): AllHistoryFragment =
            getInstance(searchSelectionList, scrollToTime, null, null)

        // Only non-null optionals are written, because readers test containsKey. For example,
        // getInstance(list, null, 1400, 7) stores the list, year and month but no time key, so
        // scrollToTime stays 0 and no scroll happens.
        @JvmStatic
        fun getInstance(
            searchSelectionList: ArrayList<SearchSelection>,
            scrollToTime: Long? = null,
            year: Int? = null,
            month: Int? = null
        ): AllHistoryFragment {
            val fragment = AllHistoryFragment()
            val bundle = Bundle().apply {
                putSerializable(EXTRA_SEARCH_SELECTION_LIST, searchSelectionList)
                if (scrollToTime != null)
                    putLong(EXTRA_SCROLL_TO_TIME, scrollToTime)
                if (year != null)
                    putInt(EXTRA_YEAR, year)
                if (month != null)
                    putInt(EXTRA_MONTH, month)
            }

            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun getInstance(
            isOpenKeyboard: Boolean,
            isOpenFilter: Boolean
        ): AllHistoryFragment =
            getInstance(isOpenKeyboard, isOpenFilter, null, null)

        // Both flags are always stored, even when false; year and month are stored only when
        // non-null, matching the selection-based factory.
        @JvmStatic
        fun getInstance(
            isOpenKeyboard: Boolean,
            isOpenFilter: Boolean,
            year: Int? = null,
            month: Int? = null
        ): AllHistoryFragment {
            val fragment = AllHistoryFragment()
            val bundle = Bundle()
            bundle.apply {
                putBoolean(EXTRA_IS_OPEN_KEYBOARD, isOpenKeyboard)
                putBoolean(EXTRA_IS_OPEN_FILTER, isOpenFilter)
                if (year != null)
                    putInt(EXTRA_YEAR, year)
                if (month != null)
                    putInt(EXTRA_MONTH, month)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getFragmentID() = 1057

    override fun getFragmentTitle() = getString(R.string.transaction_history_brand)

    override fun getFragmentSubTitle() = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_all_transaction_history,
            container, false
        )
    }

    /**
     * Year and month are read here rather than in onResume because the feed loader needs them at
     * construction; with either one null, render treats the view as unrestricted by month.
     */
    override fun createPresenter(): MviPresenter<*, *> {
        arguments?.apply {
            year = if (containsKey(EXTRA_YEAR)) getInt(EXTRA_YEAR) else null
            month = if (containsKey(EXTRA_MONTH)) getInt(EXTRA_MONTH) else null
        }
        return AllTransactionHistoryPresenter(
            AllTransactionHistoryFeedLoader(
                year,
                month
            )
        )
    }

    /**
     * Requires rvAccountFilter to be bound already, so it is only called from initDrawer at the
     * end of bindViews.
     */
    private fun initAccountFilter() {
        accountFilterView = AccountFilterView(context, rvAccountFilter)
    }

    /**
     * Connects the chips input to the add/remove relays. After every change, both filter lists are
     * told to redraw so their rows reflect the new selection set.
     */
    private fun initChips() {
        chipGroup = findViewById(R.id.tagsChipGroup)

        chipsInput = findViewById(R.id.chipsInput)

        chipsInput.addChipsListener(object : ChipsView.ChipsListener {
            override fun onChipAdded(chip: ChipInterface, newSize: Int) {
                // The chip id carries the original SearchSelection; renderChips builds every Chip
                // with the selection as its id, which makes this cast line up.
                chipsAddRelay.onNext(chip.id as SearchSelection)

                filterView.notifyDataSetChanged()
                accountFilterView.notifyDataSetChanged()
            }

            override fun onChipRemoved(chip: ChipInterface, position: Int) {
                chipsRemoveRelay.onNext(chip.id as SearchSelection)

                filterView.notifyDataSetChanged()
                accountFilterView.notifyDataSetChanged()
            }

            override fun onTextChanged(text: CharSequence) {

            }
        })

        // With no context, the method returns here, before the suggestion adapter and its click
        // handler are set.
        searchAdapter = SearchAdapter(context ?: return)
        transactionSearchEditText.setAdapter(searchAdapter)
        transactionSearchEditText.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, i, l ->
                val item = searchAdapter.getItem(i)
                // Logging errors are swallowed so a failing event call cannot stop the click from
                // being handled.
                try {
                    logEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent(
                            "on_search_suggested_item_click",
                            "hesabbet",
                            item.type.toString()
                        )
                    )
                } catch (e: Exception) {
                }
                // People and Text suggestions become plain search text, with the cursor placed at
                // the end, and reach the presenter through searchTextChangeIntent. Every other
                // type becomes a chip, and the box is cleared so the typed query does not also
                // filter.
                when (item.type) {
                    SearchSelection.Type.People, SearchSelection.Type.Text -> {
                        transactionSearchEditText.setText(item.name)
                        transactionSearchEditText.setSelection(item.name.length)
                    }
                    else -> {
                        transactionSearchEditText.setText("")
                        chipsAddRelay.onNext(item)
                        filterView.notifyDataSetChanged()
                        accountFilterView.notifyDataSetChanged()
                    }
                }
            }

    }

    /**
     * The type/category filter and the account filter are built together, after their recycler
     * views are found.
     */
    private fun initDrawer() {
        filterView = TransactionFilterView(
            context,
            transactionFilterRecyclerView,
            categoryFilterRecyclerView
        )
        initAccountFilter()
    }

    /**
     * Ends by calling initDrawer because the filter views need the drawer's recycler views.
     * setListeners and initChips later dereference filterView and accountFilterView, so this must
     * run first.
     */
    override fun bindViews() {
        searchCardView = findViewById(R.id.transaction_history_search_card_view)
        clearSearch = findViewById(R.id.clear_search_btn)
        transactionSearchEditText =
            findViewById(R.id.transaction_search_edit_text)
        filterImageView = findViewById(R.id.filter_image_view)
        emptyView =
            findViewById(R.id.transaction_history_empty_text_view)
        recyclerView = findViewById(com.lannedor.mbank.bankette.R.id.list)
        filterDrawer = findViewById(R.id.filterDrawer)
        transactionFilterRecyclerView = findViewById(R.id.rv_transactions)
        categoryFilterRecyclerView = findViewById(R.id.rv_categories)
        rvAccountFilter = findViewById(R.id.rv_accounts)
        initDrawer()
    }

    /**
     * The item animator is turned off, and the empty view is registered so render can toggle it
     * with setEmptyViewVisibility.
     */
    override fun setupRecyclerView() {
        mLayoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = null
        recyclerView.setEmptyView(emptyView)
        setupAdapter()
    }

    /**
     * The adapter starts with an empty list that render fills. It reads the lateinit
     * viewHolderListener, so setListeners must already have run, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun setupAdapter() {
        val items = ArrayList<HistoryItem>()
        adapter = HistoryRecyclerAdapter(mContext, items, viewHolderListener)
        recyclerView.adapter = adapter
    }

    override fun setListeners() {
        super.setListeners()
        // Opens the drawer from the right edge and calls onDrawerOpen so the keyboard is hidden
        // while filtering.
        filterImageView.setOnClickListener {
            filterDrawer.openDrawer(Gravity.RIGHT)
            onDrawerOpen()
            logEvent(
                CustomEvent.EventLoggingLevel.LOW,
                CustomEvent(
                    "on_filter_history_item_click",
                    "hesabbet"
                )
            )
        }

        // A row tap uses only the id and opens that transaction's receipt.
        viewHolderListener = TransactionHistoryViewHolderListener { _, id ->
            openReceipt(id)
        }

        // Combines the type, category and account maps into one TransactionFilter. If any map is
        // null, nothing is emitted and the presenter keeps its previous filter.
        filterView.setListener(object : FilterListener {
            override fun onItemSelected() {
                filterView.getTypeMap()?.let { typeMap ->
                    filterView.getCategoryMap()?.let { categoryMap ->
                        accountFilterView.getAccountMap()?.let { accountMap ->
                            filterQueryChangeRelay.onNext(
                                TransactionFilter(
                                    typeMap, categoryMap,
                                    accountMap
                                )
                            )
                        }
                    }
                }
            }
        })

        // Builds the same combined filter as the type listener, so a change in either list sends
        // the full current state; this path also records the account map.
        accountFilterView.setListener(object : FilterListener {
            override fun onItemSelected() {
                filterView.getTypeMap()?.let { typeMap ->
                    filterView.getCategoryMap()?.let { categoryMap ->
                        accountFilterView.getAccountMap()?.let { accountMap ->
                            filterQueryChangeRelay.onNext(
                                TransactionFilter(
                                    typeMap,
                                    categoryMap,
                                    accountMap
                                )
                            )
                            lastAccountSelectionMap = accountMap
                        }
                    }
                }
            }
        })

        // With an empty box, the button behaves like back and pops the fragment; otherwise it only
        // clears the text, which then flows out through searchTextChangeIntent.
        clearSearch.setOnClickListener {
            try {
                if (transactionSearchEditText.text.toString().isEmpty()) {
                    BaseFragmentNavigator.mNavController?.popFragment()
                } else
                    transactionSearchEditText.setText("")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun filterQueryChangeIntent(): Observable<TransactionFilter> {
        return filterQueryChangeRelay
    }

    override fun refreshAdapter() {
        super.refreshAdapter()
        adapter.notifyDataSetChanged()
    }

    override fun transactionSelectIntent(): Observable<Int> {
        return transactionSelectRelay
    }

    override fun addChipIntent(): Observable<SearchSelection> {
        return chipsAddRelay
    }

    override fun removeChipsIntent(): Observable<SearchSelection> {
        return chipsRemoveRelay
    }

    /**
     * setupRecyclerView comes before initChips, and both depend on views and filter objects
     * created in bindViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        initChips()
    }

    /**
     * Closing the drawer on pause means the fragment never resumes with the drawer left open.
     */
    override fun onPause() {
        super.onPause()
        filterDrawer.closeDrawer(Gravity.RIGHT)
    }

    override fun onResume() {
        super.onResume()
        // Each value is read and then its key is removed, so returning to this fragment later does
        // not re-apply old selections, flags or scroll target.
        val list = arguments?.run {
            isOpenKeyboard =
                if (containsKey(EXTRA_IS_OPEN_KEYBOARD)) getBoolean(EXTRA_IS_OPEN_KEYBOARD) else false
            isOpenFilter =
                if (containsKey(EXTRA_IS_OPEN_FILTER)) getBoolean(EXTRA_IS_OPEN_FILTER) else false
            val selections =
                if (containsKey(EXTRA_SEARCH_SELECTION_LIST)) getSerializable(
                    EXTRA_SEARCH_SELECTION_LIST
                ) as? ArrayList<SearchSelection> else null
            // Setting scrollToTime here arms checkScroll for the next render; 0 means no scroll.
            scrollToTime = if (containsKey(EXTRA_SCROLL_TO_TIME)) getLong(EXTRA_SCROLL_TO_TIME) else 0
            remove(EXTRA_IS_OPEN_KEYBOARD)
            remove(EXTRA_IS_OPEN_FILTER)
            remove(EXTRA_SEARCH_SELECTION_LIST)
            remove(EXTRA_SCROLL_TO_TIME)
            selections
        }

        // Filters are cleared first so only the passed selections apply. Filterable types are
        // replayed as chips, while People and Text go into the search box; with several of those,
        // each setText overwrites the last, so the final one wins.
        if (list != null) {
            try {
                filterView.deSelectAll()
                accountFilterView.deSelectAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            list.forEach {
                when (it.type) {
                    SearchSelection.Type.Transaction,
                    SearchSelection.Type.Category,
                    SearchSelection.Type.Tag,
                    SearchSelection.Type.AccountDeposit,
                    SearchSelection.Type.AccountCard -> chipsAddRelay.onNext(it)
                    SearchSelection.Type.People, SearchSelection.Type.Text -> transactionSearchEditText.setText(
                        it.name
                    )
                    else -> {
                    }
                }
            }
        } else {
            // The search box gets focus only when no receipt is waiting to open.
            if (transactionId == 0L)
                transactionSearchEditText.requestFocus()
        }

        if (transactionId > 0) {
            // transactionId is checked again inside the delayed block because openReceipt may
            // already have run and reset it to 0 during the 300 ms wait.
            Handler().postDelayed({
                try {
                    if (transactionId > 0) {
                        openReceipt(transactionId)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, 300)
        }
        // Opening straight into the filter clears earlier selections, opens the drawer after a 200
        // ms post, and logs the same event as a tap on the filter button.
        if (isOpenFilter) {
            try {
                filterView.deSelectAll()
                accountFilterView.deSelectAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Handler().postDelayed({
                filterDrawer.openDrawer(Gravity.RIGHT)
            }, 200)
            logEvent(
                CustomEvent.EventLoggingLevel.LOW,
                CustomEvent(
                    "on_filter_history_item_click",
                    "hesabbet"
                )
            )
        }
        if (isOpenKeyboard) {
            // context!! requires the fragment to be attached, which holds during onResume.
            KeyboardUtil.openKeyboard(context!!, transactionSearchEditText)
            try {
                filterView.deSelectAll()
                accountFilterView.deSelectAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Target timestamp for the one-time scroll; 0 means none is pending.
     */
    private var scrollToTime: Long = 0
    /**
     * Finds the first item with date 0 whose history date is earlier than the target, then scrolls
     * so two rows above it sit at the top. For example, a match at index 5 scrolls to index 3 with
     * offset 0; a match at 0 or 1, or no match (-1), leaves the list alone. The target is reset
     * either way, so this runs once. Items with date 0 must carry a non-null history.
     */
    private fun checkScroll(items: ArrayList<HistoryItem>) {
        if (scrollToTime != 0L) {
            val position: Int = items.indexOfFirst {
                it.date == 0.toLong() &&
                        it.history!!.date < scrollToTime
            }
            if (position >= 2) {
                mLayoutManager.scrollToPositionWithOffset(position - 2, 0)
            }
            scrollToTime = 0
        }
    }

    /**
     * Every path hands the items to the adapter and ends with renderChips and checkScroll. An
     * empty result with no chips and no text shows a prompt, either general or for a month; an
     * empty result under a search or filter shows the no-match message; a non-empty result hides
     * the empty view and refreshes. state.items must be non-null because of the !! check.
     */
    override fun render(state: AllTransactionHistoryViewState) {
        val items = state.items
        adapter.setItems(items)

        if (items!!.isEmpty()) {
            recyclerView.setEmptyViewVisibility(View.VISIBLE)

            if (state.chips.isNullOrEmpty() && transactionSearchEditText.text.isNullOrEmpty()) {
                if (year == null || month == null) {
                    emptyView.text = getString(R.string.search_all_transactions)
                    renderChips(state)
                    checkScroll(items)
                    return
                } else {
                    // The month number is turned into a Persian month name and formatted with the
                    // year into the prompt.
                    emptyView.text =
                        getString(R.string.search_in_month, PersianCalendarUtils.getPersianMonthName(month!!), year)
                    renderChips(state)
                    checkScroll(items)
                    return
                }
            }

            emptyView.text = getString(R.string.no_transaction_with_search_text_and_filter)

        } else {
            recyclerView.setEmptyViewVisibility(View.GONE)
            refreshAdapter()
        }

        renderChips(state)
        checkScroll(items)
    }

    /**
     * The chip group is shown only when the state has chips. Each chip keeps its SearchSelection
     * as the id and takes its label from searchAdapter, so initChips must have created the adapter
     * before the first render.
     */
    private fun renderChips(state: AllTransactionHistoryViewState) {
        chipGroup?.visibility =
            if (state.chips.isNullOrEmpty()) View.GONE else View.VISIBLE

        // transaction chips with these reference ids are not shown
        val chipsData = state.chips
            ?.filter {
                // Transaction chip names are parsed with toInt, so they must be numeric; any other
                // name throws NumberFormatException here.
                !(it.type == SearchSelection.Type.Transaction &&
                        (it.name.toInt() == 12
                                || it.name.toInt() == 8
                                || it.name.toInt() == 11))
            }
            ?.map {
                Chip(it, null, searchAdapter.getTitle(it), null)
            }
            ?.toMutableList()

        chipsInput.setFilterableList(chipsData ?: ArrayList())
    }

    private fun textChanged(edText: EditText): Consumer<TextViewAfterTextChangeEvent> {
        return Consumer {
            clearSearch.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the keyboard only while the fragment has a context.
     */
    override fun onDrawerOpen() {
        super.onDrawerOpen()
        if (context != null) {
            KeyboardUtil.closeKeyboard(context!!, transactionSearchEditText)
        }
    }

    /**
     * Back first closes an open drawer and consumes the press; only a second press reaches the
     * base handling.
     */
    override fun onBackPressed(): Boolean {
        if (filterDrawer.isDrawerOpen(Gravity.RIGHT)) {
            filterDrawer.closeDrawer(Gravity.RIGHT)
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Each call logs an event and shows the clear button before building the stream.
     */
    override fun searchTextChangeIntent(): Observable<String> {
        try {
            logEvent(
                CustomEvent.EventLoggingLevel.HIGH,
                CustomEvent(
                    "on_search_item_click",
                    "hesabbet"
                )
            )
        } catch (e: Exception) {
        }
        clearSearch.visibility = View.VISIBLE
        // Emits the trimmed text on the main thread once typing pauses for 300 ms, plus a further
        // 300 ms delay. For example, typing "abc" quickly yields one emission of "abc" about 600
        // ms after the last keystroke.
        return RxTextView.afterTextChangeEvents(transactionSearchEditText)
            .debounce(300, TimeUnit.MILLISECONDS)
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { event ->
                event.view().text.trim().toString() //search text
            }
    }

    /**
     * The "id" and selection-list arguments are removed so a later onResume does not replay them,
     * and transactionId is reset so a pending delayed call in onResume does nothing.
     */
    private fun openReceipt(id: Long) {
        HesabetUtil.openReceipt(mActivity, id)
        arguments?.remove("id")
        arguments?.remove(EXTRA_SEARCH_SELECTION_LIST)
        transactionId = 0
    }

}
