/*
 * Drives a pie chart of transactions grouped by category in the MVI style. Each view intent
 * becomes a stream of partial state changes, loaded on the computation scheduler. The streams are
 * merged and folded by viewStateReducer into a PieChartViewState, which IPieChartView::render
 * receives. PieChartFeedLoader holds the shared mutable state: month, year, title, start and end
 * times, showAll, animationCompleted and revenueMode. Both the loaders and the reducer read it, so
 * its values after each load decide what gets rendered.
 */
package com.lannedor.mbank.chart

import com.lannedor.mbank.AppDataSource
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PieChartPresenter(private val feedLoader: PieChartFeedLoader) : MviBasePresenter<IPieChartView, PieChartViewState>() {
    override fun bindIntents() {

        // A category tap is delayed by 300 ms. It yields NoChange while showAll is set or the
        // animation has not finished. Otherwise it reloads the entries and keeps the loader's
        // current revenueMode.
        val categoryClickIntent = intent<Boolean>({ t -> t.lastItemClickIntent() })
                .delay(300, TimeUnit.MILLISECONDS)
                .flatMap { t ->
                    if (feedLoader.showAll || !feedLoader.animationCompleted) Observable.just(PieChartPartialStateChanges.NoChange() as PieChartPartialStateChanges)
                    else
                        feedLoader.loadPieEntryGroupByCategoryObservable(true)
                                .map({ pieDataSetEntries -> PieChartPartialStateChanges.Loaded(pieDataSetEntries, feedLoader.revenueMode) as PieChartPartialStateChanges })
                                .subscribeOn(Schedulers.computation())
                }


        // The boolean from the toggle picks the revenue or the cost loader and is stored as the
        // new revenueMode.
        val switchRevenueCostClickIntent = intent<Boolean>({ t -> t.revenueCostToggleIntent() })
                .flatMap { isRevenue ->
                    if (isRevenue)
                        feedLoader.loadRevenuePieEntryGroupByCategoryObservable()
                                .map({ pieDataSetEntries -> PieChartPartialStateChanges.Loaded(pieDataSetEntries, isRevenue) as PieChartPartialStateChanges })
                                .subscribeOn(Schedulers.computation())
                    else
                        feedLoader.loadCostPieEntryGroupByCategoryObservable()
                                .map({ pieDataSetEntries -> PieChartPartialStateChanges.Loaded(pieDataSetEntries, isRevenue) as PieChartPartialStateChanges })
                                .subscribeOn(Schedulers.computation())
                }

        // The left arrow loads the next month. The map runs after the load, so title, endTime and
        // startTime already belong to the new month. The left arrow stays visible only if
        // transactions exist after that month ends.
        val onLeftArrowClickIntent = intent<Boolean>({ t -> t.leftArrowClickIntent() })
                .flatMap { aBoolean ->
                    feedLoader.loadNextMonthGroupByCategoryObservable()
                            .map { pieDataSetEntries -> PieChartPartialStateChanges.MonthLoaded(pieDataSetEntries, feedLoader.title, AppDataSource.getInstance().isAnyTransactionAfter(feedLoader.endTime!!), AppDataSource.getInstance().isAnyTransactionBefore(feedLoader.startTime!!)) }
                            .subscribeOn(Schedulers.computation())
                }

        // The right arrow loads the previous month. Right-arrow visibility depends on whether
        // transactions exist before the new startTime.
        val onRightArrowClickIntent = intent<Boolean>({ t -> t.rightArrowClickIntent() })
                .flatMap { aBoolean ->
                    feedLoader.loadPreviousMonthGroupByCategoryObservable()
                            .map { pieDataSetEntries -> PieChartPartialStateChanges.MonthLoaded(pieDataSetEntries, feedLoader.title, AppDataSource.getInstance().isAnyTransactionAfter(feedLoader.endTime!!), AppDataSource.getInstance().isAnyTransactionBefore(feedLoader.startTime!!)) }
                            .subscribeOn(Schedulers.computation())
                }


        // The loaded entries are ignored; only the fact that the animation finished reaches the
        // state.
        val onAnimationCompletedIntent = intent<Any>({ t -> t.animationCompleteIntent() })
                .flatMap {
                    feedLoader.animationComplete()
                            .map { pieDataSetEntries -> PieChartPartialStateChanges.AnimationCompleted() }
                            .subscribeOn(Schedulers.computation())
                }


        // The 200 ms debounce applies inside each filter's own stream. A filter result is treated
        // like a month load, so the title and both arrows are refreshed.
        val onFilterTransactionByCardDepositFilterIntent = intent({ t -> t.filterTransactionByCardDepositRelayIntent() })
                .flatMap { filter ->
                    feedLoader.filter(filter)
                            .debounce(200, TimeUnit.MILLISECONDS)
                            .map { pieDataSetEntries ->
                                PieChartPartialStateChanges.MonthLoaded(
                                        pieDataSetEntries,
                                        feedLoader.title,
                                        AppDataSource.getInstance().isAnyTransactionAfter(feedLoader.endTime!!),
                                        AppDataSource.getInstance().isAnyTransactionBefore(feedLoader.startTime!!))
                            }
                            .subscribeOn(Schedulers.computation())
                }


        // observeOn(mainThread) runs scan, and with it the reducer, on the main thread before
        // render. The seed is built from the loader at bind time, so items, endTime and startTime
        // must already be non-null then. For example, a view with one category tap and one toggle
        // gets the seed state first, then one state for each change.
        subscribeViewState(
                Observable
                        .merge(
                                Observable.merge(categoryClickIntent,
                                        switchRevenueCostClickIntent,
                                        onLeftArrowClickIntent,
                                        onRightArrowClickIntent)
                                ,
                                onAnimationCompletedIntent,
                                onFilterTransactionByCardDepositFilterIntent
                        ).observeOn(AndroidSchedulers.mainThread())
                        .scan(PieChartViewState.Builder()
                                .title(feedLoader.title)
                                .year(feedLoader.year)
                                .month(feedLoader.month)
                                .list(feedLoader.items!!)
                                .revenueMode(false)
                                .leftArrowVisible(AppDataSource.getInstance().isAnyTransactionAfter(feedLoader.endTime!!))
                                .rightArrowVisible(AppDataSource.getInstance().isAnyTransactionBefore(feedLoader.startTime!!))
                                .build()) { pieChartViewState, partialChanges -> viewStateReducer(pieChartViewState, partialChanges) },
                IPieChartView::render)
    }

    /**
     * The reducer copies every field of the previous state, then overrides only the fields the
     * change carries, so fields it leaves alone survive each step.
     */
    private fun viewStateReducer(previousState: PieChartViewState, partialStateChanges: PieChartPartialStateChanges): PieChartViewState {
        val viewStateBuilder = PieChartViewState.Builder()
                .title(previousState.title)
                .year(previousState.year)
                .month(previousState.month)
                .list(previousState.list)
                .revenueMode(previousState.revenueMode)
                .leftArrowVisible(previousState.leftArrowVisible)
                .rightArrowVisible(previousState.rightArrowVisible)
                .animationCompleted(previousState.animationCompleted)


        // MonthLoaded takes year and month from the loader, not from the change, and leaves
        // revenueMode as it was. The else branch returns the previous state unchanged for any
        // other subtype.
        return when (partialStateChanges) {
            is PieChartPartialStateChanges.NoChange ->
                viewStateBuilder.build()


            is PieChartPartialStateChanges.Loaded ->
                viewStateBuilder
                        .list(partialStateChanges.items)
                        .revenueMode(partialStateChanges.isRevenueMode)
                        .build()

            is PieChartPartialStateChanges.MonthLoaded ->
                viewStateBuilder
                        .title(partialStateChanges.title)
                        .year(feedLoader.year)
                        .month(feedLoader.month)
                        .list(partialStateChanges.items)
                        .leftArrowVisible(partialStateChanges.isLeftArrowVisible)
                        .rightArrowVisible(partialStateChanges.isRightArrowVisible)
                        .build()


            is PieChartPartialStateChanges.AnimationCompleted ->
                viewStateBuilder
                        .animationCompleted(true)
                        .build()

            else -> previousState
        }
    }
}
