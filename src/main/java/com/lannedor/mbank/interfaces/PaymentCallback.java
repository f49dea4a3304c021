/*
 * Retrofit callback of a payment call that a transaction prepared: the progress that the caller
 * started ends, a reply with a body is the transaction's paid reply and goes to onSuccess, and a
 * refused or failed call shows the bank's message as the transaction reads it (or the connection
 * error) in a toast, is the transaction's failure and goes to onFail.
 */
package com.lannedor.mbank.interfaces;

import android.widget.Toast;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AbstractActivity;
import com.lannedor.mbank.transaction.BaseTransaction;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PaymentCallback<T> implements Callback<T> {

    protected AbstractActivity activity;
    protected BaseTransaction transaction;

    public PaymentCallback(AbstractActivity activity, BaseTransaction transaction) {
        this.activity = activity;
        this.transaction = transaction;
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (activity != null)
            activity.finishProgress();
        if (response.isSuccessful() && response.body() != null) {
            transaction.paid(response.body());
            onSuccess(call, response);
            return;
        }
        String message = transaction.getErrorMessage(response);
        if (message == null && activity != null)
            message = activity.getString(R.string.fail_response_from_server);
        showError(message);
        transaction.failed(response.code(), message);
        onFail(call, new IOException(message));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (activity != null) {
            activity.finishProgress();
            showError(activity.getString(R.string.connection_error));
        }
        transaction.failed(-1, t.getMessage());
        onFail(call, t);
    }

    private void showError(String message) {
        if (activity == null || activity.isFinishing())
            return;
        String text = message != null ? message : activity.getString(R.string.unknown_message);
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }
}
