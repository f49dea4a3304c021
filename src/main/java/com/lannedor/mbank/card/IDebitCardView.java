/*
 * The bank card view as CardPresenter sees it: a card or bank to show, taps on the number, the
 * expiry date and the CVV2, and render, which draws each CardViewState.
 */
package com.lannedor.mbank.card;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.databaseModel.AccountCard;

import io.reactivex.Observable;

public interface IDebitCardView extends MvpView {

    @NonNull
    Observable<AccountCard> loadAccountCardIntent();

    @NonNull
    Observable<BankBean> loadBankBeanIntent();

    @NonNull
    Observable<Boolean> numberClickIntent();

    @NonNull
    Observable<Boolean> expireDateClickIntent();

    @NonNull
    Observable<Boolean> cvv2ClickIntent();

    void render(CardViewState state);
}
