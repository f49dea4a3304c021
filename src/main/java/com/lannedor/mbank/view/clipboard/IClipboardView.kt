/*
 * The view half of the clipboard MVI pair: a clipboard read, an owner lookup and a dismiss as
 * intents, and render for each ClipboardViewState.
 */
package com.lannedor.mbank.view.clipboard

import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

interface IClipboardView : MvpView {
    fun watchClipboardIntent(): Observable<WatchArgs>

    fun getOwnerIntent(): Observable<Boolean>

    fun dismissIntent(): Observable<Boolean>

    fun render(state: ClipboardViewState)
}
