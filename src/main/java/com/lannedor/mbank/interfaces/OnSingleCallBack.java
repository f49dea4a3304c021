/*
 * Result of a transfer sent as an Rx Single: the single to subscribe to with the transaction id, or
 * the outcome, as a track id or status on success and a message on failure. Listeners implement
 * the parts they use; the others do nothing.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.bamboo.model.BambooApiModels;
import io.reactivex.Single;

public interface OnSingleCallBack {
    default <T> void callBack(Single<T> call, long transactionId) {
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
