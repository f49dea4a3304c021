/*
 * Retrofit callback for a charge payment: the progress indicator of the activity is closed when
 * the reply arrives, a reply with a body goes to onSuccess, and any error reply or failure shows
 * the error dialog and goes to onFail.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.transaction.ChargeTransaction;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PaymentCallback<T> implements Callback<T> {

    private final BaseActivity activity;
    private final ChargeTransaction transaction;

    public PaymentCallback(BaseActivity activity, ChargeTransaction transaction) {
        this.activity = activity;
        this.transaction = transaction;
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);

    /**
     * A non-2xx reply or an empty body fails the payment with the server's message, or with the
     * generic failure text when there is none.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (activity != null)
            activity.finishProgress();
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(call, response);
            return;
        }
        BaseResponse error = AppCallback.parseError(response.errorBody());
        String message = error != null && error.getErrorMessage() != null ? error.getErrorMessage()
                : activity != null ? activity.getString(R.string.fail_response_from_server) : response.message();
        fail(call, new IOException(message), message);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (activity != null)
            activity.finishProgress();
        fail(call, t, activity != null ? activity.getString(R.string.connection_error) : String.valueOf(t));
    }

    private void fail(Call<T> call, Throwable t, String message) {
        AppLog.logE("PaymentCallback", (transaction != null ? transaction.getClass().getSimpleName() + ": " : "") + message);
        if (activity != null)
            activity.showErrorDialog(activity.getString(R.string.error), message, activity.getString(R.string.got_it));
        onFail(call, t);
    }
}
