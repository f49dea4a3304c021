/*
 * Presenter of the about page. Each tap (true) or handled launch (false) on the Instagram or
 * Telegram relay becomes a state with that flag, so render opens an app once per tap.
 */
package com.lannedor.mbank.fragment.about

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AboutAppPresenter : MviBasePresenter<IAboutAppView, AboutAppViewState>() {
    override fun bindIntents() {
        val instagram = intent { view -> view.instagramIntent() }
                .map { open -> AboutAppViewState(instagram = open) }
        val telegram = intent { view -> view.telegramIntent() }
                .map { open -> AboutAppViewState(telegram = open) }

        subscribeViewState(Observable.merge(instagram, telegram).observeOn(AndroidSchedulers.mainThread()),
                IAboutAppView::render)
    }
}
