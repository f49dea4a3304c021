/*
 * Retrofit callback for requests that run in the background with no screen to report to: a reply
 * with a body is a success, an empty one a null response, and a non-2xx reply a failure with the
 * error message and code read from its BaseResponse body. Failures to connect are only logged.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SyncCallBack<T> implements Callback<T> {

    private static final String TAG = "SyncCallBack";

    public abstract void onRequestSuccess(Call<T> call, Response<T> response);

    /**
     * An unreadable error body gives the HTTP status as the code and its reason as the message.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (response.body() == null)
                onNullResponse(call);
            else
                onRequestSuccess(call, response);
            return;
        }
        BaseResponse error = AppCallback.parseError(response.errorBody());
        int errorCode = error != null ? error.getErrorCode() : response.code();
        String errorMessage = error != null ? error.getErrorMessage() : response.message();
        onRequestFail(call, response, errorMessage, errorCode);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        AppLog.logE(TAG, String.valueOf(t));
    }

    public void onRequestFail(Call<T> call, Response<T> response, String errorMsg, int errorCode) {
        AppLog.logE(TAG, errorMsg + "," + errorCode);
    }

    public void onNullResponse(Call<T> call) {
        AppLog.logE(TAG, "null response");
    }
}
