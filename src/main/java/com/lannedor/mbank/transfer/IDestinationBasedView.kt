/*
 * The view half of the transfer destination MVI pair: the user's actions as intents, and render
 * for each new DestinationBasedViewState.
 */
package com.lannedor.mbank.transfer

import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.enums.AccountType
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

interface IDestinationBasedView : MvpView {
    /** A contact search typed in the search view. */
    fun searchContactByQueryIntent(): Observable<CharSequence>

    /** A number typed into the destination fields, used to filter the contacts. */
    fun searchDestinationByQueryIntent(): Observable<String>

    /** The adapter position of a tapped contact and the filter query at that moment. */
    fun peopleSelectIntent(): Observable<Pair<Int, String>>

    /** One account picked in the selected person's account list. */
    fun peopleEntitySelectIntent(): Observable<PeopleEntities>

    fun peopleDeselectIntent(): Observable<Boolean>

    /** The clipboard panel's number, pasted as the destination. */
    fun destinationPasteIntent(): Observable<ClipboardNumber>

    fun dismissClipboardIntent(): Observable<Boolean>

    /** A clear icon tapped for the fields of this type. */
    fun clearDestinationIntent(): Observable<AccountType>

    /** Emitted when an emptied destination clears the selection. */
    fun setDestinationNumberNullIntent(): Observable<String>

    fun render(state: DestinationBasedViewState)
}
