/*
 * Drives the bank card view in the MVI style. A new card shows with number, expiry date and CVV2
 * masked and its bank looked up by the view; a new bank replaces the bank only. A tap on one of
 * the three fields shows it if masked and masks it again on the next tap. Each change is folded
 * into the previous CardViewState and rendered on the main thread.
 */
package com.lannedor.mbank.card;

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CardPresenter extends MviBasePresenter<IDebitCardView, CardViewState> {

    private static final int FIELD_NUMBER = 0;
    private static final int FIELD_EXPIRE_DATE = 1;
    private static final int FIELD_CVV2 = 2;

    @Override
    protected void bindIntents() {
        Observable<Reducer> loadCard = intent(IDebitCardView::loadAccountCardIntent)
                .map(card -> (Reducer) state -> new CardViewState(card, null, true, true, true));
        Observable<Reducer> loadBank = intent(IDebitCardView::loadBankBeanIntent)
                .map(bank -> (Reducer) state -> new CardViewState(state.getAccountCard(), bank,
                        state.isHideNumber(), state.isHideExpireDate(), state.isHideCvv2()));
        Observable<Reducer> numberClick = intent(IDebitCardView::numberClickIntent)
                .map(click -> (Reducer) state -> toggle(state, FIELD_NUMBER));
        Observable<Reducer> expireClick = intent(IDebitCardView::expireDateClickIntent)
                .map(click -> (Reducer) state -> toggle(state, FIELD_EXPIRE_DATE));
        Observable<Reducer> cvv2Click = intent(IDebitCardView::cvv2ClickIntent)
                .map(click -> (Reducer) state -> toggle(state, FIELD_CVV2));

        Observable<CardViewState> states = Observable.merge(loadCard, loadBank, numberClick, Observable.merge(expireClick, cvv2Click))
                .scan(new CardViewState(null, null, true, true, true), (state, reducer) -> reducer.reduce(state))
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread());
        subscribeViewState(states, IDebitCardView::render);
    }

    /**
     * Flips the mask of one field and keeps everything else.
     */
    static CardViewState toggle(CardViewState state, int field) {
        return new CardViewState(state.getAccountCard(), state.getBankBean(),
                field == FIELD_NUMBER ? !state.isHideNumber() : state.isHideNumber(),
                field == FIELD_EXPIRE_DATE ? !state.isHideExpireDate() : state.isHideExpireDate(),
                field == FIELD_CVV2 ? !state.isHideCvv2() : state.isHideCvv2());
    }

    private interface Reducer {
        CardViewState reduce(CardViewState state);
    }
}
