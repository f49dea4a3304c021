/*
 * The spending chart screen that hosts PieChartPresenter: one Persian month of stored transactions
 * grouped by category, as slices with their amount and share. The arrows change the month (left
 * is the next month, right the previous, as the presenter names them), the switch turns between
 * spending and income, and the account tiles filter the transactions by card or deposit. Tapping
 * the merged "other" slice shows every category; tapping another slice opens the history of that
 * category or type in this month. No page id of the router opens it.
 */
package com.lannedor.mbank.fragment.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieEntry
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.lannedor.mbank.R
import com.lannedor.mbank.chart.IPieChartView
import com.lannedor.mbank.chart.PieChartFeedLoader
import com.lannedor.mbank.chart.PieChartPresenter
import com.lannedor.mbank.chart.PieChartViewState
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.fragment.AllHistoryFragment
import com.lannedor.mbank.fragment.accountFilter.AccountFilterView
import com.lannedor.mbank.interfaces.FilterListener
import com.lannedor.mbank.transaction.history.chips.SearchSelection
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.view.TransactionFilter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PieChartFragment : AppPageFragment(), IPieChartView {

    private val lastItemClickRelay = PublishSubject.create<Boolean>()
    private val revenueCostRelay = PublishSubject.create<Boolean>()
    private val leftArrowRelay = PublishSubject.create<Boolean>()
    private val rightArrowRelay = PublishSubject.create<Boolean>()
    private val animationCompleteRelay = PublishSubject.create<Any>()
    private val filterRelay = PublishSubject.create<TransactionFilter>()

    private lateinit var titleTextView: TextView
    private lateinit var leftArrow: View
    private lateinit var rightArrow: View
    private lateinit var revenueSwitch: SwitchCompat
    private lateinit var accountFilterView: AccountFilterView
    private val slices = ArrayList<PieEntry>()
    private var year: Int? = null
    private var month: Int? = null
    private var shown = false

    override fun createPresenter(): MviPresenter<*, *> {
        val today = IranPersianCalendar()
        return PieChartPresenter(PieChartFeedLoader(today.persianYear, today.persianMonth))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pie_chart, container, false)
        titleTextView = view.findViewById<TextView>(R.id.pie_chart_title)!!
        leftArrow = view.findViewById<View>(R.id.pie_chart_left_arrow)!!
        rightArrow = view.findViewById<View>(R.id.pie_chart_right_arrow)!!
        revenueSwitch = view.findViewById<SwitchCompat>(R.id.pie_chart_revenue_switch)!!
        val list = view.findViewById<RecyclerView>(R.id.pie_chart_slices)!!
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = sliceAdapter
        accountFilterView = AccountFilterView(context, view.findViewById<RecyclerView>(R.id.pie_chart_accounts)!!)
        leftArrow.setOnClickListener { leftArrowRelay.onNext(true) }
        rightArrow.setOnClickListener { rightArrowRelay.onNext(true) }
        revenueSwitch.setOnCheckedChangeListener { _, checked -> revenueCostRelay.onNext(checked) }
        accountFilterView.setListener(object : FilterListener {
            override fun onItemSelected() {
                accountFilterView.getAccountMap()?.let { filterRelay.onNext(accountFilter(it)) }
            }
        })
        return view
    }

    private val sliceAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pie_slice, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val slice = slices[position]
            val total = slices.sumOf { it.value.toDouble() }
            holder.itemView.findViewById<TextView>(R.id.pie_slice_title)!!.text = slice.label
            holder.itemView.findViewById<TextView>(R.id.pie_slice_amount)!!.text = StringUtil.getFormatAmount(slice.value.toLong(), true)
            holder.itemView.findViewById<TextView>(R.id.pie_slice_percent)!!.text =
                if (total > 0) "${Math.round(slice.value * 100 / total)}%" else ""
            holder.itemView.setOnClickListener { onSliceClick(position) }
        }

        override fun getItemCount(): Int = slices.size
    }

    /**
     * The merged slice carries no search selection; it is the one that expands to every category.
     */
    private fun onSliceClick(position: Int) {
        val selection = slices[position].data as? SearchSelection
        if (selection == null) {
            if (position == slices.size - 1) lastItemClickRelay.onNext(true)
            return
        }
        startFragment(AllHistoryFragment.getInstance(arrayListOf(selection), null, year, month))
    }

    override fun render(state: PieChartViewState) {
        year = state.year
        month = state.month
        titleTextView.text = state.title
        leftArrow.visibility = if (state.leftArrowVisible) View.VISIBLE else View.INVISIBLE
        rightArrow.visibility = if (state.rightArrowVisible) View.VISIBLE else View.INVISIBLE
        slices.clear()
        slices.addAll(state.list)
        sliceAdapter.notifyDataSetChanged()
        // The slices are drawn at once; the first drawing counts as the chart's animation.
        if (!shown) {
            shown = true
            animationCompleteRelay.onNext(true)
        }
    }

    override fun lastItemClickIntent(): Observable<Boolean> = lastItemClickRelay

    override fun revenueCostToggleIntent(): Observable<Boolean> = revenueCostRelay

    override fun leftArrowClickIntent(): Observable<Boolean> = leftArrowRelay

    override fun rightArrowClickIntent(): Observable<Boolean> = rightArrowRelay

    override fun animationCompleteIntent(): Observable<Any> = animationCompleteRelay

    override fun filterTransactionByCardDepositRelayIntent(): Observable<TransactionFilter> = filterRelay

    override fun initViews() {}

    /**
     * The chart belongs to the history section, so it reports the history page's number.
     */
    override fun getFragmentID(): Int = 1057

    override fun getFragmentTitle(): CharSequence = getString(R.string.transaction_history_brand)

    override fun getFragmentSubTitle(): CharSequence? = null

    companion object {
        private const val LAST_TYPE_ID = 15

        /**
         * The loader queries each ticked type for each ticked account, so every type is ticked.
         */
        @JvmStatic
        fun accountFilter(accounts: LinkedHashMap<com.lannedor.mbank.databaseModel.AccountCard, Boolean>): TransactionFilter {
            val types = LinkedHashMap<Any, Boolean>()
            for (typeId in 1..LAST_TYPE_ID) types[typeId] = true
            return TransactionFilter(types, LinkedHashMap(), accounts)
        }
    }
}
