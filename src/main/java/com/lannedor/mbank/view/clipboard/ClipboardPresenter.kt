/*
 * Presenter of the clipboard view: a watch intent reads the clipboard, an owner intent completes
 * the number with its owner's name (once), and a dismiss clears the number. Reads and lookups run
 * off the main thread; states are rendered on it.
 */
package com.lannedor.mbank.view.clipboard

import com.lannedor.mbank.transfer.ClipboardNumber
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClipboardPresenter(private val feedLoader: ClipboardFeedLoader) :
    MviBasePresenter<IClipboardView, ClipboardViewState>() {

    override fun bindIntents() {
        val watch = intent<WatchArgs> { it.watchClipboardIntent() }
            .switchMap { args -> feedLoader.watch(args).subscribeOn(Schedulers.io()) }
            .map { ClipboardViewState(clipboard = it, isOwnerNameServiceCalled = false) }

        val owner = intent<Boolean> { it.getOwnerIntent() }
            .switchMap { feedLoader.getOwner().subscribeOn(Schedulers.io()) }
            .map { ClipboardViewState(clipboard = it, isOwnerNameServiceCalled = true) }

        val dismiss = intent<Boolean> { it.dismissIntent() }
            .map {
                feedLoader.clear()
                ClipboardViewState(clipboard = null as ClipboardNumber?, isOwnerNameServiceCalled = true)
            }

        subscribeViewState(
            Observable.merge(watch, owner, dismiss).observeOn(AndroidSchedulers.mainThread()),
            IClipboardView::render
        )
    }
}
