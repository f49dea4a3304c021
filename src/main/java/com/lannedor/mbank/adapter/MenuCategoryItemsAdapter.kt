/*
 * Shows a grid of menu tiles with a "new" badge and an enabled or disabled look, and reports taps
 * to an optional listener. RecyclerView calls onCreateViewHolder to inflate a tile and
 * onBindViewHolder to fill it through CategoryHolder.bindData. Each item stores a per-id flag in
 * SharedPreferencesUtil. A tap sets the flag and, when that item uses the badge, redraws the whole
 * list so the badge goes away.
 */
package com.lannedor.mbank.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.view.menuTileView.models.TileViewContentItem

/**
 * Adapter for picking up one of the menu categories.
 */
class MenuCategoryItemsAdapter(private val items: List<TileViewContentItem>) // total menu items
    : RecyclerView.Adapter<MenuCategoryItemsAdapter.CategoryHolder>() {

    /**
     * When this is null, a tap still saves the clicked flag but nothing else is told.
     */
    private var listener: AdapterListener? = null

    fun setListener(adapterListener: AdapterListener?) {
        listener = adapterListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        // Inflating with attachToRoot false leaves attaching the view to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_category_item, parent, false)

        return CategoryHolder(view)
    }

    /**
     * class for holding and initialize each item of menu (menu contents) in the total list
     */
    inner class CategoryHolder(val root: View) : RecyclerView.ViewHolder(root) {

        /**
         * image view prepare for each menu item
         */
        private val icon: ImageView? = root.findViewById(R.id.icon)
        /**
         * title text view for each menu item
         */
        private val title: TextView? = root.findViewById(com.lannedor.map.R.id.title)
        /**
         * Badge that indicates the item is new
         */
        private val badge: FrameLayout? = root.findViewById(R.id.badge)

        /**
         * Holders are reused, so every branch sets the badge visibility, the colours and the
         * background again. Otherwise a tile would keep the look of the item it showed before.
         */
        fun bindData(menuCategory: TileViewContentItem, position: Int) {
            if (null != title)
                title.text = menuCategory.title
            if (null != icon) {
                icon.setImageResource(menuCategory.iconDrawable)
            }

            // The badge shows only if the item asks for it and the key built from its id plus the
            // suffix is unset. The default false means an item never clicked still has its badge.
            if (!SharedPreferencesUtil.loadBoolean(menuCategory.id.toString() + "_has_clicked_in_2429", false) && menuCategory.isShowingNewBadge) {
                badge?.visibility = View.VISIBLE
            }  else
                badge?.visibility = View.GONE

            // A disabled root does not pass taps to the click listener set below, so a disabled
            // tile neither notifies nor clears its badge.
            root.isEnabled = menuCategory.isEnabled

            if (!menuCategory.isEnabled) {
                icon?.setColorFilter(ContextCompat.getColor(root.context, R.color.disable_color))
                title?.setTextColor(ContextCompat.getColor(root.context, R.color.disable_color))
                icon?.background = ContextCompat.getDrawable(root.context, R.drawable.rounded_icon_back)
                icon?.background?.setTint(ContextCompat.getColor(root.context, R.color.bg_card_transparent))
            } else {
                icon?.clearColorFilter()
                ContextCompat.getColor(root.context, R.color.white)
                title?.setTextColor(ContextCompat.getColor(root.context, R.color.text_primary))
                // mutate() gives this tile its own drawable state, so the per-item tint does not
                // spread to other tiles that use the same drawable resource.
                val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(root.context, R.drawable.rounded_icon_back)!!)
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(title!!.context, menuCategory.backgroundColorResource))
                icon?.background = drawable
            }

            // set click listener for each menu category
            root.setOnClickListener {
                if (null != listener)
                    listener?.onItemTileClick(menuCategory)
                // The flag is written only on the first tap. The list is refreshed only when the
                // badge was showing, so later taps cost no preference write and no rebind.
                if (!SharedPreferencesUtil.loadBoolean(menuCategory.id.toString() + "_has_clicked_in_2429", false)) {
                    SharedPreferencesUtil.saveBoolean(menuCategory.id.toString() + "_has_clicked_in_2429", true)

                    if (menuCategory.isShowingNewBadge) {
                        this@MenuCategoryItemsAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * The host implements this to react to the TileViewContentItem that was tapped.
     */
    interface AdapterListener {
        fun onItemTileClick(tileViewItem: TileViewContentItem)
    }
}
