/*
 * Retrofit callback of the personal-accountant (transaction enrichment) service; both callbacks
 * are optional and do nothing by default.
 */
package com.lannedor.mbank.util.transaction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class TransactionCallback<T> implements Callback<T> {

    public TransactionCallback() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
