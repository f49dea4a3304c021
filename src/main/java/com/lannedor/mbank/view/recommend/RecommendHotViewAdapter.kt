/*
 * Grid of the dashboard's hot shortcut tiles: icon and title per tile; a tap goes to the
 * listener's onClick, a long press to onLongClick (which offers to replace the tile).
 */
package com.lannedor.mbank.view.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.HotShortcut
import com.lannedor.mbank.interfaces.ShortcutListener

/**
 * Each tile's tap and long-press handlers are set again on every bind. A recycled holder therefore
 * always reports the item it currently shows.
 */
class RecommendHotViewAdapter(private val context: Context) : RecyclerView.Adapter<RecommendHotViewAdapter.ShortcutViewHolder>() {
    private var items: MutableList<HotShortcut> = ArrayList()
    private var listener: ShortcutListener? = null

    fun setItems(items: MutableList<HotShortcut>, listener: ShortcutListener) {
        // The list is kept by reference. Any later change to it shows only after another setItems
        // call or a notify call.
        this.items = items
        this.listener = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder =
            ShortcutViewHolder(LayoutInflater.from(context).inflate(R.layout.hot_shortcut_item, parent, false))

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener { listener?.onClick(item) }
        // Returning true consumes the long press, so the plain click handler does not also fire
        // when the finger lifts.
        holder.itemView.setOnLongClickListener {
            listener?.onLongClick(item)
            true
        }
    }

    override fun getItemCount() = items.size

    class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.hot_shortcut_icon)
        private val title: TextView = itemView.findViewById(R.id.hot_shortcut_title)

        fun bind(item: HotShortcut) {
            title.text = item.title
            // When there is no icon resource (null or 0), the image is cleared. Without that, a
            // recycled holder would keep the icon of the tile it showed before.
            val drawable = item.iconDrawble ?: 0
            if (drawable != 0) icon.setImageResource(drawable) else icon.setImageDrawable(null)
        }
    }
}
