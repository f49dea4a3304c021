/*
 * Presenter of the transfer destination screen. Each intent of IDestinationBasedView is turned
 * into a partial change through DestinationBasedFeedLoader (search, number filter, contact and
 * account selection, deselection) or directly (paste from the clipboard, clear, dismiss of the
 * clipboard panel); the changes are folded into one DestinationBasedViewState and rendered on the
 * main thread. The loader's lists are the adapters' lists, so every change runs on the thread the
 * intent arrives on and only the rendering is moved.
 */
package com.lannedor.mbank.transfer

import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.enums.AccountType
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

open class DestinationBasedPresenter(protected val feedLoader: DestinationBasedFeedLoader) :
    MviBasePresenter<IDestinationBasedView, DestinationBasedViewState>() {

    /**
     * One change to the state; each keeps the fields it does not name.
     */
    protected sealed class PartialState {
        class SearchResult(val result: ContactSearchResult) : PartialState()
        class Selected(val contact: SelectedContact) : PartialState()
        class Deselected : PartialState()
        class Cleared(val contact: SelectedContact) : PartialState()
        class ClipboardDismissed : PartialState()
    }

    override fun bindIntents() {
        val search = intent<CharSequence> { it.searchContactByQueryIntent() }
            .flatMap { query -> feedLoader.search(query) }
            .map { PartialState.SearchResult(it) as PartialState }

        val filter = intent<String> { it.searchDestinationByQueryIntent() }
            .flatMap { query -> feedLoader.filter(query) }
            .map { PartialState.SearchResult(it) as PartialState }

        val select = intent<Pair<Int, String>> { it.peopleSelectIntent() }
            .flatMap { pair -> feedLoader.onItemSelected(pair.first, pair.second) }
            .map { PartialState.Selected(it) as PartialState }

        val selectEntity = intent<PeopleEntities> { it.peopleEntitySelectIntent() }
            .flatMap { entity -> feedLoader.onEntityItemSelected(entity) }
            .map { PartialState.Selected(it) as PartialState }

        // An emptied destination and an explicit deselect both leave only the "new" row marked.
        val deselect = Observable.merge(
            intent<Boolean> { it.peopleDeselectIntent() }.map { Any() },
            intent<String> { it.setDestinationNumberNullIntent() }.map { Any() }
        )
            .flatMap { feedLoader.deselectContact() }
            .map { PartialState.Deselected() as PartialState }

        // A clipboard number without a number carries nothing to paste.
        val paste = intent<ClipboardNumber> { it.destinationPasteIntent() }
            .filter { it.clearNumber != null && it.type != null }
            .map { clipboard ->
                PartialState.Selected(SelectedContact().apply {
                    this.selectedPersonId = -3
                    this.number = clipboard.clearNumber
                    this.accountType = clipboard.type
                    this.canFocusChange = true
                }) as PartialState
            }

        // The cleared fields come back as an empty number, which makes the view clear them.
        val clear = intent<AccountType> { it.clearDestinationIntent() }
            .map { type ->
                PartialState.Cleared(SelectedContact().apply {
                    this.number = ""
                    this.accountType = type
                    this.canFocusChange = true
                }) as PartialState
            }

        val dismiss = intent<Boolean> { it.dismissClipboardIntent() }
            .map { PartialState.ClipboardDismissed() as PartialState }

        val initialState = DestinationBasedViewState(
            contactSearchResult = ContactSearchResult().apply { list = feedLoader.resultPeopleList },
            isDestinationEditVisible = true
        )

        val changes = Observable.merge(
            listOf(search, filter, select, selectEntity, deselect, paste, clear, dismiss)
        ).mergeWith(startChanges())

        subscribeViewState(
            changes.scan(initialState, this::reduce).observeOn(AndroidSchedulers.mainThread()),
            IDestinationBasedView::render
        )
    }

    /**
     * Changes applied right after binding; none here.
     */
    protected open fun startChanges(): Observable<PartialState> = Observable.empty()

    /**
     * A stored person (positive id) shows its account list instead of the number fields; the
     * "new" row, a clipboard number and a typed number keep the fields.
     */
    private fun reduce(previous: DestinationBasedViewState, change: PartialState): DestinationBasedViewState {
        return when (change) {
            is PartialState.SearchResult -> previous.copy(contactSearchResult = change.result)
            is PartialState.Selected -> previous.copy(
                selectedContact = change.contact,
                isDestinationEditVisible = change.contact.selectedPersonId <= 0
            )
            is PartialState.Deselected -> previous.copy(selectedContact = null, isDestinationEditVisible = true)
            is PartialState.Cleared -> previous.copy(selectedContact = change.contact, isDestinationEditVisible = true)
            is PartialState.ClipboardDismissed -> previous.copy(isClipboardDismissed = true)
        }
    }
}
