/*
 * Rows of the kala card statement: date, amount and description of each entry, credits in green
 * and debits in red. A tap on a row goes to the listener.
 */
package com.lannedor.mbank.fragment.balanceStatement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.enums.TimeShowType
import com.lannedor.mbank.network.kalaCard.BeanClient
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.TimeUtil

class KalaCardStatementAdapter(
    private val context: Context,
    private val listener: KalaCardStatementListener
) : RecyclerView.Adapter<KalaCardStatementAdapter.Holder>() {

    /**
     * setStatementBeanClients replaces this with the caller's list itself, without copying it.
     */
    private var items: List<BeanClient> = ArrayList()

    fun setStatementBeanClients(items: List<BeanClient>) {
        this.items = items
        // Every row is redrawn, since the new list can differ from the old one anywhere.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_statement_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A null amount is shown as 0, and since 0 >= 0 it is drawn in green.
        val amount = item.amount ?: 0L
        holder.amount.text = StringUtil.getFormatAmount(amount, true)
        // The sign picks the colour: -5000 is red, while 5000 and 0 are green.
        holder.amount.setTextColor(ContextCompat.getColor(context, if (amount >= 0) R.color.green_dark else R.color.red))
        // A null date shows as empty text.
        holder.date.text = item.date?.let { TimeUtil.getFormattedTime(it, TimeShowType.SHORT_DATE) } ?: ""
        holder.description.text = item.description
        // The listener learns only that a row was tapped, not which row or item.
        holder.itemView.setOnClickListener { listener.onItemClick() }
    }

    override fun getItemCount(): Int = items.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation fail if the row layout lacks one of these ids.
         */
        val amount: TextView = itemView.findViewById<TextView>(R.id.statement_amount_text_view)!!
        val date: TextView = itemView.findViewById<TextView>(R.id.statement_date_text_view)!!
        val description: TextView = itemView.findViewById<TextView>(R.id.statement_desc_text_view)!!
    }
}
