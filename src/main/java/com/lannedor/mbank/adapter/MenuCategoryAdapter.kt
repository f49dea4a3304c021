/*
 * Shows a vertical list of menu categories, each as a title above a four-column tile grid.
 * onCreateViewHolder inflates a category row, onBindViewHolder passes that category to its holder,
 * and the holder gives the grid its own MenuCategoryItemsAdapter. The listener set on this adapter
 * is copied into each grid adapter when a row is bound, so it must be assigned before binding.
 */
package com.lannedor.mbank.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.model.MenuCategory
import com.lannedor.mbank.view.menuTileView.models.TileViewContentItem

class MenuCategoryAdapter(private val categories: List<MenuCategory>): RecyclerView.Adapter<MenuCategoryAdapter.CategoryHolder>() {

    var listener: MenuCategoryItemsAdapter.AdapterListener? = null

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.bindData(categories[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_category, parent, false)
        return CategoryHolder(view)
    }

    inner class CategoryHolder(val root: View): RecyclerView.ViewHolder(root) {

        private var gridView: RecyclerView? = root.findViewById(R.id.gridView)
        /**
         * The title id comes from the com.lannedor.map R class, not this module's R.
         */
        private var title: TextView? = root.findViewById(com.lannedor.map.R.id.title)

        private fun initGridView(context: Context, items: List<TileViewContentItem>) {
            // The tile grid sits inside the outer list, so it does not scroll by itself
            val layoutManager = object : GridLayoutManager(context, 4) {
                override fun canScrollVertically(): Boolean = false
            }
            val adapter = MenuCategoryItemsAdapter(items)
            gridView?.layoutManager = layoutManager
            gridView?.adapter = adapter
            // The current listener reference is copied here, so a later change to listener does
            // not reach grids that are already bound.
            adapter.setListener(this@MenuCategoryAdapter.listener)
        }

        fun bindData(menuCategory: MenuCategory, position: Int) {
            title?.text = menuCategory.categoryTitle
            // A category with no items hides its whole row, title included, and gets no grid.
            if (menuCategory.items.isEmpty()){
                root.visibility = View.GONE
                return
            }else{
                root.visibility = View.VISIBLE
                // Each bind gives the grid a new layout manager and adapter, replacing those from
                // the row's earlier bind.
                initGridView(this.root.context, menuCategory.items)
            }
        }
    }
}
