/*
 * Told by a transaction that its request is built and ready to send, or that the amount is outside
 * the allowed range.
 */
package com.lannedor.mbank.interfaces;

import retrofit2.Call;

public interface OnCallReady {
    <T> void callReady(Call<T> call, long id);

    void amountIsNotInRange(long min, long max);
}
