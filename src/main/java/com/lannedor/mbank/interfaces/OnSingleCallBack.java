/*
 * Listener of a transfer made through the Asr24 (Bamboo) services, whose calls are RxJava Singles:
 * callBack hands over the Single and the transaction id; the outcome arrives as a tracking id or
 * a Bamboo status byte on success and as a failure or a Bamboo message otherwise. Each screen
 * overrides the shape it uses.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.bamboo.model.BambooApiModels;

import io.reactivex.Single;

public interface OnSingleCallBack {

    default <T> void callBack(Single<T> call, long trId) {
    }

    default void onSuccess(String trackId) {
    }

    default void onSuccess(Byte status) {
    }

    default void onFail() {
    }

    default void onFailure(BambooApiModels.BambooMessage message) {
    }
}
