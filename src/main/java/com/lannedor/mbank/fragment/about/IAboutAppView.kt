/*
 * The about page as an MVI view: taps on the Instagram and Telegram entries arrive as intents, and
 * render opens whichever app the state asks for.
 */
package com.lannedor.mbank.fragment.about

import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

interface IAboutAppView : MvpView {
    fun instagramIntent(): Observable<Boolean>

    fun telegramIntent(): Observable<Boolean>

    fun clearViews()

    fun render(state: AboutAppViewState)
}
