/*
 * Retrofit callback of the screens' bank requests. It sorts every reply into one callback: a
 * body (or 204 No Content) goes to onRequestSuccess, an empty body to onNullResponse, and a
 * refused request (non-2xx with a BaseResponse error body) by its error code to
 * onAuthenticationReject, onSessionIdExpired, onPasswordExpired or else onRequestFail with the
 * text "<message>,<code>". A transport failure goes to onRequestTimeOut or onRequestError. The
 * defaults tell the user in a toast; a screen overrides what it handles itself.
 */
package com.lannedor.mbank.interfaces;

import android.widget.Toast;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.component.AbstractActivity;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AppCallback<T> implements Callback<T> {

    /** Error codes of the bank API that have their own callback. */
    public static final int ERROR_AUTHENTICATION_REJECT = 1;
    public static final int ERROR_SESSION_EXPIRED = 2;
    public static final int ERROR_PASSWORD_EXPIRED = 3;

    protected AbstractActivity activity;
    protected String requestType;
    private final boolean automaticFinishProgress;

    public AppCallback(AbstractActivity activity, String requestType) {
        this(activity, requestType, false);
    }

    public AppCallback(AbstractActivity activity, String requestType, boolean automaticFinishProgress) {
        this.activity = activity;
        this.requestType = requestType;
        this.automaticFinishProgress = automaticFinishProgress;
    }

    public abstract void onRequestSuccess(Call<T> call, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        finishProgressIfAutomatic();
        if (response.isSuccessful()) {
            // A call with no reply body (Call<Void>) is answered 204 No Content.
            if (response.body() == null && response.code() != 204)
                onNullResponse(call);
            else
                onRequestSuccess(call, response);
            return;
        }
        BaseResponse error = readError(response);
        if (error == null) {
            onRequestError();
            return;
        }
        switch (error.getErrorCode()) {
            case ERROR_AUTHENTICATION_REJECT:
                onAuthenticationReject(call, response);
                break;
            case ERROR_SESSION_EXPIRED:
                onSessionIdExpired(call, response);
                break;
            case ERROR_PASSWORD_EXPIRED:
                onPasswordExpired(call, response);
                break;
            default:
                onRequestFail(call, response, (error.getErrorMessage() != null ? error.getErrorMessage() : "") + "," + error.getErrorCode());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        finishProgressIfAutomatic();
        if (t instanceof SocketTimeoutException)
            onRequestTimeOut(call, t);
        else
            onRequestError();
    }

    /**
     * The text is the server's message followed by ",<error code>"; the message part is shown.
     */
    public void onRequestFail(Call<T> call, Response<T> response, String errorMsg) {
        String message = errorMsg;
        if (message != null && message.lastIndexOf(',') >= 0)
            message = message.substring(0, message.lastIndexOf(','));
        showError(message == null || message.isEmpty() ? null : message);
    }

    public void onAuthenticationReject(Call<T> call, Response<T> response) {
        showError(errorMessageOf(response));
    }

    /** The stored session is dropped, so the next request authenticates again. */
    public void onSessionIdExpired(Call<T> call, Response<T> response) {
        SessionIdManager.getInstance().removeGeneralSessionId();
        showError(errorMessageOf(response));
    }

    public void onPasswordExpired(Call<T> call, Response<T> response) {
        showError(errorMessageOf(response));
    }

    public void onRequestTimeOut(Call<T> call, Throwable t) {
        if (activity != null)
            showError(activity.getString(R.string.time_out_from_server));
    }

    public void onNullResponse(Call<T> call) {
        if (activity != null)
            showError(activity.getString(R.string.null_response_from_server));
    }

    public void onRequestError() {
        if (activity != null)
            showError(activity.getString(R.string.connection_error));
    }

    private void finishProgressIfAutomatic() {
        if (automaticFinishProgress && activity != null)
            activity.finishProgress();
    }

    private void showError(String message) {
        if (activity == null || activity.isFinishing())
            return;
        String text = message != null ? message : activity.getString(R.string.unknown_message);
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }

    private String errorMessageOf(Response<T> response) {
        BaseResponse error = readError(response);
        return error != null ? error.getErrorMessage() : null;
    }

    /**
     * Reads the BaseResponse of an error reply without using up its body, so an overriding
     * callback can still parse response.errorBody() itself. Null when there is none.
     */
    public static BaseResponse readError(Response<?> response) {
        ResponseBody body = response.errorBody();
        if (body == null)
            return null;
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            String text = source.getBuffer().clone().readUtf8();
            return new Gson().fromJson(text, BaseResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
