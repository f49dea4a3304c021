/*
 * Retrofit callback of the SSO club credit service; both callbacks are optional and do nothing by
 * default.
 */
package com.lannedor.mbank.util.transaction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ClubCallback<T> implements Callback<T> {

    public ClubCallback() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
