/*
 * A card holding one horizontal row of action cells with equal widths and thin vertical dividers.
 * init builds the row container once. initActions clears it and refills it from the given list,
 * setting weightSum to the item count. Each item gets zero width and weight 1, so the items split
 * the row evenly.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.lannedor.mbank.R
import com.lannedor.mbank.util.DimenUtil

class ContactActionsPanel @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : CardView(context, attrs, defStyle) {

    /**
     * This is the card's only child. All items and dividers are added to it, never to the card
     * directly.
     */
    private lateinit var mRoot: LinearLayout

    companion object {
        const val ACTION_TRANSFER_MONEY: Int = 1
        const val ACTION_PURCHASE_CHARGE: Int = 2
        const val ACTION_PURCHASE_INTERNET_PACKAGES: Int = 3
        const val ACTION_PAY_BILL: Int = 4
        const val ACTION_GIFT: Int = 5
        const val ACTION_MORE: Int = 6
        const val ACTION_LOAN: Int = 7
    }

    init {
        initView()
    }

    /**
     * Adds a 1px-wide, full-height divider with 6dp top and bottom margins. It has no weight, so
     * it keeps its fixed width outside the shared space.
     */
    private fun addDivider() {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        params.topMargin = DimenUtil.dp2px(context, 6f).toInt()
        params.bottomMargin = params.topMargin
        val split = LinearLayout(context)
        split.layoutParams = params
        split.setBackgroundColor(ContextCompat.getColor(context, R.color.contrasted_splitter_color))
        mRoot.addView(split)
    }

    private fun initView() {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        mRoot = LinearLayout(context)
        mRoot.layoutParams = params
        mRoot.orientation = LinearLayout.HORIZONTAL
        mRoot.gravity = Gravity.CENTER_VERTICAL
        mRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.popup_bg_color))
        addView(mRoot)
        cardElevation = 15f
    }

    /**
     * With weightSum n and each item weighted 1, each item gets 1/n of the space left after the
     * dividers. For example, 4 items get 25% each.
     */
    private fun setActionsCount(numberOfItemsInRow: Int) {
        mRoot.weightSum = numberOfItemsInRow.toFloat()
    }

    /**
     * A width of 0 with weight 1 lets the weight alone set each item's width. The top and bottom
     * margins are 6dp and 4dp.
     */
    private fun initAction(actionItemView: LinearLayout) {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        params.gravity = Gravity.CENTER_VERTICAL
        params.topMargin = DimenUtil.dp2px(context, 6f).toInt()
        params.bottomMargin = DimenUtil.dp2px(context, 4f).toInt()
        actionItemView.layoutParams = params
        actionItemView.gravity = Gravity.CENTER_VERTICAL
        mRoot.addView(actionItemView)
    }

    fun initActions(bottomActionPanelViewItemsList: List<LinearLayout>) {

        // Clearing first lets repeated calls replace the row instead of adding to it.
        mRoot.removeAllViews()

        setActionsCount(bottomActionPanelViewItemsList.size)

        // A divider follows every item, including the last, so 3 items give 3 dividers. An empty
        // list leaves the row with no children.
        for (i in bottomActionPanelViewItemsList.indices) {
            initAction(bottomActionPanelViewItemsList[i])
            addDivider()
        }
    }

}
