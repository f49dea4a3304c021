/*
 * One change to the pie chart state: new slices (with the mode they were grouped in), a new month
 * with its title and arrow visibility, the end of the chart animation, or nothing.
 */
package com.lannedor.mbank.chart

import com.github.mikephil.charting.data.PieEntry

sealed class PieChartPartialStateChanges {

    class NoChange : PieChartPartialStateChanges()

    class Loaded(val items: ArrayList<PieEntry>, val isRevenueMode: Boolean) : PieChartPartialStateChanges()

    class MonthLoaded(
        val items: ArrayList<PieEntry>,
        val title: String,
        val isLeftArrowVisible: Boolean,
        val isRightArrowVisible: Boolean
    ) : PieChartPartialStateChanges()

    class AnimationCompleted : PieChartPartialStateChanges()
}
