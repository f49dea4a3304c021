/*
 * The view half of the quick charge contacts MVI pair: taps, deletions and contact picks as
 * intents, and render for each TopChargeViewState.
 */
package com.lannedor.mbank.chargeinternet

import com.lannedor.mbank.model.DeviceContact
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

interface ITopChargeContactsView : MvpView {
    /** The phone number of a row whose deletion the user confirmed. */
    fun deleteIntent(): Observable<String>

    /** A device contact given to the selected row. */
    fun setContactIdIntent(): Observable<DeviceContact>

    /** A device contact added to the list as a new, selected row. */
    fun addContactIdIntent(): Observable<DeviceContact>

    /** The user's own number, selected (and added when it is not in the list). */
    fun setSelfContactIntent(): Observable<String>

    /** The adapter position of a tapped row. */
    fun contactSelectionIntent(): Observable<Int>

    fun deselectAllIntent(): Observable<Boolean>

    fun render(state: TopChargeViewState)
}
