/*
 * The type and category parts of the history filter drawer: a ticked row per transaction type and
 * a row per category found in the stored transactions. Types start ticked (every type shown) and
 * categories unticked (no category filter). Each tap updates the maps and tells the
 * FilterListener, which then reads them.
 */
package com.lannedor.mbank.fragment.hesabet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.common.TransactionTypeManager
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.interfaces.FilterListener
import com.orm.SugarRecord

class TransactionFilterView(
    context: Context?,
    typeRecyclerView: RecyclerView,
    categoryRecyclerView: RecyclerView
) {

    private val typeMap = LinkedHashMap<Any, Boolean>()
    private val categoryMap = LinkedHashMap<String, Boolean>()
    private var listener: FilterListener? = null
    private val typeAdapter = CheckAdapter(typeMap) { TransactionTypeManager.getInstance().getTransactionName(it as Int) }
    private val categoryAdapter = CheckAdapter(categoryMap) { it }

    init {
        for (typeId in 1..LAST_TYPE_ID) {
            if (typeId !in HIDDEN_TYPE_IDS && TransactionTypeManager.getInstance().getTransactionName(typeId).isNotEmpty())
                typeMap[typeId] = true
        }
        SugarRecord.listAll(TransactionHistory::class.java)
            .mapNotNull { it.category }
            .filter { it.isNotBlank() }
            .distinct()
            .forEach { categoryMap[it] = false }
        typeRecyclerView.layoutManager = LinearLayoutManager(typeRecyclerView.context)
        typeRecyclerView.adapter = typeAdapter
        categoryRecyclerView.layoutManager = LinearLayoutManager(categoryRecyclerView.context)
        categoryRecyclerView.adapter = categoryAdapter
    }

    fun getTypeMap(): MutableMap<Any, Boolean>? = typeMap

    fun getCategoryMap(): MutableMap<String, Boolean>? = categoryMap

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Back to the start: every type ticked, no category ticked.
     */
    fun deSelectAll() {
        typeMap.keys.forEach { typeMap[it] = true }
        categoryMap.keys.forEach { categoryMap[it] = false }
        notifyDataSetChanged()
        listener?.onItemSelected()
    }

    fun notifyDataSetChanged() {
        typeAdapter.notifyDataSetChanged()
        categoryAdapter.notifyDataSetChanged()
    }

    private inner class CheckAdapter<K>(
        private val map: LinkedHashMap<K, Boolean>,
        private val title: (K) -> String
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_check, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val key = map.keys.elementAt(position)
            val checkBox = holder.itemView.findViewById<CheckBox>(R.id.filter_check_box)!!
            checkBox.setOnCheckedChangeListener(null)
            checkBox.text = title(key)
            checkBox.isChecked = map[key] == true
            checkBox.setOnCheckedChangeListener { _, checked ->
                map[key] = checked
                listener?.onItemSelected()
            }
        }

        override fun getItemCount(): Int = map.size
    }

    companion object {
        private const val LAST_TYPE_ID = 15

        /**
         * Types the history never shows as chips (charge pin, internal transfer, payboom), so
         * they get no filter row either.
         */
        private val HIDDEN_TYPE_IDS = setOf(8, 11, 12)
    }
}
