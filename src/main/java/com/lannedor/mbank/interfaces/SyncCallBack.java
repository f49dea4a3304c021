/*
 * Retrofit callback for requests that run without a screen to tell (owner lookup, account sync,
 * club credit): a reply with a body goes to onRequestSuccess, an empty one to onNullResponse and
 * a refused one to onRequestFail with the server's message and error code. Every callback is
 * optional and does nothing by default.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.BaseModel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SyncCallBack<T> implements Callback<T> {

    public SyncCallBack() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (response.body() == null)
                onNullResponse(call);
            else
                onRequestSuccess(call, response);
            return;
        }
        BaseResponse error = AppCallback.readError(response);
        onRequestFail(call, response, error != null ? error.getErrorMessage() : null,
                error != null ? error.getErrorCode() : response.code());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }

    public void onRequestSuccess(Call<T> call, Response<T> response) {
    }

    public void onRequestFail(Call<T> call, Response<T> response, String errorMsg, int errorCode) {
    }

    public void onNullResponse(Call<T> call) {
    }
}
