/*
 * Presenter of the money transfer page. It works as DestinationBasedPresenter; when the page is
 * opened for one person (PEOPLE_ID), that person is the only row and is selected as soon as the
 * view binds, so the person's accounts are shown without a tap.
 */
package com.lannedor.mbank.transfer

import android.os.Bundle
import io.reactivex.Observable

class MoneyTransferPresenter(private val arguments: Bundle?, feedLoader: MoneyTransferFeedLoader) :
    DestinationBasedPresenter(feedLoader) {

    override fun startChanges(): Observable<PartialState> {
        if (arguments?.containsKey("PEOPLE_ID") == true && feedLoader.resultPeopleList.isNotEmpty()) {
            return feedLoader.onItemSelected(0, "")
                .map { PartialState.Selected(it) as PartialState }
        }
        return Observable.empty()
    }
}
