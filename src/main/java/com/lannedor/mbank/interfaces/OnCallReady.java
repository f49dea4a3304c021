/*
 * Listener of a transaction whose server call is built: callReady hands over the call and the id
 * of the receipt saved for it; amountIsNotInRange reports an amount outside the allowed range.
 */
package com.lannedor.mbank.interfaces;

import retrofit2.Call;

public interface OnCallReady {

    <T> void callReady(Call<T> call, long preSavedReceiptId);

    void amountIsNotInRange(long min, long max);
}
