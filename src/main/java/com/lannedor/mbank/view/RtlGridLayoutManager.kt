/*
 * Grid layout manager that always lays out right to left, whatever the view's layout direction.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager

class RtlGridLayoutManager : GridLayoutManager {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}
    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout) {}
    constructor(context: Context?, spanCount: Int) : super(context, spanCount) {}

    /**
     * With a span count of 3, item 0 goes in the rightmost column.
     */
    override fun isLayoutRTL(): Boolean {
        return true
    }

}
