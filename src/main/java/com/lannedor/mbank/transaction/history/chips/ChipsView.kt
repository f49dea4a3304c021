/*
 * The row of search chips above the transaction history: one chip per entry of the list it is
 * given, in order, each with its label and a close mark. Tapping a chip removes it and tells the
 * listeners with the chip's position; the owner then hands over the new list.
 */
package com.lannedor.mbank.transaction.history.chips

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.lannedor.mbank.R
import com.lannedor.mbank.view.chipview.model.ChipInterface

class ChipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    interface ChipsListener {
        fun onChipAdded(chip: ChipInterface, newSize: Int)
        fun onChipRemoved(chip: ChipInterface, position: Int)
        fun onTextChanged(text: CharSequence)
    }

    private val listeners = ArrayList<ChipsListener>()
    private val chips = ArrayList<ChipInterface>()
    private val container = LinearLayout(context)

    init {
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun addChipsListener(listener: ChipsListener) {
        listeners.add(listener)
    }

    /**
     * Shows exactly these chips, replacing the ones shown before.
     */
    fun setFilterableList(list: List<ChipInterface>) {
        chips.clear()
        chips.addAll(list)
        container.removeAllViews()
        chips.forEach { chip ->
            val view = TextView(context)
            view.text = chip.label ?: ""
            view.setPadding(24, 8, 24, 8)
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clear, 0, 0, 0)
            view.setOnClickListener { removeChip(chip) }
            container.addView(view)
        }
    }

    private fun removeChip(chip: ChipInterface) {
        val position = chips.indexOf(chip)
        if (position < 0) return
        chips.removeAt(position)
        container.removeViewAt(position)
        listeners.forEach { it.onChipRemoved(chip, position) }
    }
}
