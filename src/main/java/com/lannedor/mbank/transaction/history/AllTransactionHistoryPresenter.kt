/*
 * Drives the history search screen in the MVI style: the search text, the drawer's filter and the
 * chips added or removed each update the search held by AllTransactionHistoryFeedLoader, which
 * is re-run on the computation scheduler; every result reaches IAllTransactionHistoryView::render
 * on the main thread, starting with the unfiltered list.
 */
package com.lannedor.mbank.transaction.history

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AllTransactionHistoryPresenter(private val feedLoader: AllTransactionHistoryFeedLoader) :
    MviBasePresenter<IAllTransactionHistoryView, AllTransactionHistoryViewState>() {

    override fun bindIntents() {
        val searchIntent = intent { view -> view.searchTextChangeIntent() }
            .switchMap { text -> feedLoader.search(text).subscribeOn(Schedulers.computation()) }

        val filterIntent = intent { view -> view.filterQueryChangeIntent() }
            .switchMap { filter -> feedLoader.filter(filter).subscribeOn(Schedulers.computation()) }

        val addChipIntent = intent { view -> view.addChipIntent() }
            .concatMap { chip -> feedLoader.addChip(chip).subscribeOn(Schedulers.computation()) }

        val removeChipIntent = intent { view -> view.removeChipsIntent() }
            .concatMap { chip -> feedLoader.removeChip(chip).subscribeOn(Schedulers.computation()) }

        val firstLoad = Observable.fromCallable { feedLoader.load() }
            .subscribeOn(Schedulers.computation())

        subscribeViewState(
            Observable.merge(firstLoad, searchIntent, filterIntent, Observable.merge(addChipIntent, removeChipIntent))
                .observeOn(AndroidSchedulers.mainThread()),
            IAllTransactionHistoryView::render
        )
    }
}
