/*
 * The history search screen as AllTransactionHistoryPresenter sees it: the search text, the filter
 * drawer, the chips added and removed and the row picked, each as an intent stream, and render,
 * which draws each AllTransactionHistoryViewState.
 */
package com.lannedor.mbank.transaction.history

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.lannedor.mbank.transaction.history.chips.SearchSelection
import com.lannedor.mbank.view.TransactionFilter
import io.reactivex.Observable

interface IAllTransactionHistoryView : MvpView {
    fun searchTextChangeIntent(): Observable<String>

    fun filterQueryChangeIntent(): Observable<TransactionFilter>

    fun addChipIntent(): Observable<SearchSelection>

    fun removeChipsIntent(): Observable<SearchSelection>

    fun transactionSelectIntent(): Observable<Int>

    fun render(state: AllTransactionHistoryViewState)
}
