/*
 * Presenter of the quick charge contacts view: the list is loaded when the view binds, and every
 * intent changes it through the feed loader and renders the new list on the main thread.
 */
package com.lannedor.mbank.chargeinternet

import com.lannedor.mbank.common.TopChargeItem
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TopChargeContactsPresenter(private val feedLoader: TopChargeContactsFeedLoader) :
    MviBasePresenter<ITopChargeContactsView, TopChargeViewState>() {

    override fun bindIntents() {
        val load: Observable<List<TopChargeItem>> =
            Observable.fromCallable { feedLoader.load() }.subscribeOn(Schedulers.io())
        val delete = intent<String> { it.deleteIntent() }
            .observeOn(Schedulers.io()).map { feedLoader.delete(it) }
        val select = intent<Int> { it.contactSelectionIntent() }.map { feedLoader.select(it) }
        val addContact = intent { it.addContactIdIntent() }.map { feedLoader.addContact(it) }
        val setContact = intent { it.setContactIdIntent() }.map { feedLoader.setContact(it) }
        val self = intent<String> { it.setSelfContactIntent() }.map { feedLoader.selectNumber(it) }
        val deselect = intent<Boolean> { it.deselectAllIntent() }.map { feedLoader.deselectAll() }

        subscribeViewState(
            Observable.merge(listOf(load, delete, select, addContact, setContact, self, deselect))
                .map { TopChargeViewState(ArrayList(it)) }
                .observeOn(AndroidSchedulers.mainThread()),
            ITopChargeContactsView::render
        )
    }
}
