/*
 * What the pie chart screen shows: the month title, year and month, the slices, whether they are
 * income or spending, which month arrows are visible and whether the chart animation has ended.
 * Built through Builder, which the presenter's reducer fills from the previous state.
 */
package com.lannedor.mbank.chart

import com.github.mikephil.charting.data.PieEntry

class PieChartViewState private constructor(builder: Builder) {
    val title: String? = builder.title
    val year: Int? = builder.year
    val month: Int? = builder.month
    val list: ArrayList<PieEntry> = builder.list
    val revenueMode: Boolean = builder.revenueMode
    val leftArrowVisible: Boolean = builder.leftArrowVisible
    val rightArrowVisible: Boolean = builder.rightArrowVisible
    val animationCompleted: Boolean = builder.animationCompleted

    class Builder {
        internal var title: String? = null
        internal var year: Int? = null
        internal var month: Int? = null
        internal var list: ArrayList<PieEntry> = ArrayList()
        internal var revenueMode: Boolean = false
        internal var leftArrowVisible: Boolean = false
        internal var rightArrowVisible: Boolean = false
        internal var animationCompleted: Boolean = false

        fun title(title: String?) = apply { this.title = title }
        fun year(year: Int?) = apply { this.year = year }
        fun month(month: Int?) = apply { this.month = month }
        fun list(list: ArrayList<PieEntry>) = apply { this.list = list }
        fun revenueMode(revenueMode: Boolean) = apply { this.revenueMode = revenueMode }
        fun leftArrowVisible(visible: Boolean) = apply { this.leftArrowVisible = visible }
        fun rightArrowVisible(visible: Boolean) = apply { this.rightArrowVisible = visible }
        fun animationCompleted(completed: Boolean) = apply { this.animationCompleted = completed }

        fun build() = PieChartViewState(this)
    }
}
