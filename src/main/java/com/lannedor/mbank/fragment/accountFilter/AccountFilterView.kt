/*
 * The account part of the history filter drawer: one selectable tile per stored account or card.
 * Each tap ticks or unticks the account in the account map and tells the FilterListener, which
 * then reads the map. No ticked account means no account filter.
 */
package com.lannedor.mbank.fragment.accountFilter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.fragment.chart.FilterDepositCardView
import com.lannedor.mbank.interfaces.FilterListener

class AccountFilterView(context: Context?, recyclerView: RecyclerView) : IAccountFilterListener {

    private val accountMap = LinkedHashMap<AccountCard, Boolean>()
    private var listener: FilterListener? = null

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(FilterDepositCardView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val card = accountMap.keys.elementAt(position)
            (holder.itemView as FilterDepositCardView).setData(card, this@AccountFilterView, accountMap[card] == true)
        }

        override fun getItemCount(): Int = accountMap.size
    }

    init {
        AccountManager.getInstance().accountCards.forEach { accountMap[it] = false }
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    fun getAccountMap(): LinkedHashMap<AccountCard, Boolean>? = accountMap

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Unticks every account, so no account filters.
     */
    fun deSelectAll() {
        accountMap.keys.forEach { accountMap[it] = false }
        notifyDataSetChanged()
        listener?.onItemSelected()
    }

    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onChecked(card: AccountCard, selected: Boolean) {
        accountMap[card] = selected
        listener?.onItemSelected()
    }
}
