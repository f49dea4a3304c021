/*
 * The spending pie chart screen as PieChartPresenter sees it: the taps it turns into intents
 * (a slice, the revenue/cost toggle, the two month arrows, the end of the chart animation and a
 * new account filter) and render, which draws each PieChartViewState.
 */
package com.lannedor.mbank.chart

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.lannedor.mbank.view.TransactionFilter
import io.reactivex.Observable

interface IPieChartView : MvpView {
    fun lastItemClickIntent(): Observable<Boolean>

    fun revenueCostToggleIntent(): Observable<Boolean>

    fun leftArrowClickIntent(): Observable<Boolean>

    fun rightArrowClickIntent(): Observable<Boolean>

    fun animationCompleteIntent(): Observable<Any>

    fun filterTransactionByCardDepositRelayIntent(): Observable<TransactionFilter>

    fun render(state: PieChartViewState)
}
