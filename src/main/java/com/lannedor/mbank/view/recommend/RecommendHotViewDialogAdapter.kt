/*
 * List of the shortcuts that can still be put on the dashboard, in the edit shortcut dialog; a tap
 * hands the shortcut to the listener's onSelect.
 */
package com.lannedor.mbank.view.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.HotShortcut
import com.lannedor.mbank.interfaces.ShortcutDialogListener

class RecommendHotViewDialogAdapter(private val context: Context) : RecyclerView.Adapter<RecommendHotViewAdapter.ShortcutViewHolder>() {
    private var items: MutableList<HotShortcut> = ArrayList()
    private var listener: ShortcutDialogListener? = null

    fun setItems(items: MutableList<HotShortcut>, listener: ShortcutDialogListener) {
        this.items = items
        this.listener = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RecommendHotViewAdapter.ShortcutViewHolder(LayoutInflater.from(context).inflate(R.layout.hot_shortcut_item, parent, false))

    override fun onBindViewHolder(holder: RecommendHotViewAdapter.ShortcutViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener { listener?.onSelect(item) }
    }

    override fun getItemCount() = items.size
}
