/*
 * Retrofit callback for the bank API that sorts each reply into one case: success, empty body,
 * rejected authentication, expired session, expired password, another server error, a timeout or
 * a failed connection. Errors come as non-2xx replies whose body is a BaseResponse with an error
 * code and message. By default every error case shows the error dialog of the activity and then
 * runs onRequestError, which subclasses override for their own clean-up; subclasses override a
 * case to handle it themselves.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.util.NetworkUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AppCallback<T> implements Callback<T> {

    /**
     * Error codes of the bank API that get their own case; any other code is a plain failure.
     */
    public static final int ERROR_CODE_AUTHENTICATION_REJECT = 1;
    public static final int ERROR_CODE_SESSION_ID_EXPIRED = 2;
    public static final int ERROR_CODE_PASSWORD_EXPIRED = 3;

    private final BaseActivity activity;
    private final String requestType;
    private final boolean automaticFinishProgress;

    /**
     * The error body of the last non-2xx reply, read once in onResponse for the default cases.
     */
    private BaseResponse error;

    public AppCallback(BaseActivity activity, String requestType) {
        this(activity, requestType, true);
    }

    /**
     * With automaticFinishProgress the activity's progress indicator is closed as soon as the reply
     * or the failure arrives, before any case runs.
     */
    public AppCallback(BaseActivity activity, String requestType, boolean automaticFinishProgress) {
        this.activity = activity;
        this.requestType = requestType;
        this.automaticFinishProgress = automaticFinishProgress;
    }

    public abstract void onRequestSuccess(Call<T> call, Response<T> response);

    /**
     * A 2xx reply with a body is a success and one without a body is a null response. Otherwise
     * the error body decides: codes 1, 2 and 3 have their own cases, and any other code, or an
     * unreadable body (reported with the HTTP status as its code), goes to onRequestFail as
     * "message,code", for example "Not enough balance,51".
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (automaticFinishProgress && activity != null)
            activity.finishProgress();

        if (response.isSuccessful()) {
            if (response.body() == null)
                onNullResponse(call);
            else
                onRequestSuccess(call, response);
            return;
        }

        error = parseError(response.errorBody());
        int errorCode = error != null ? error.getErrorCode() : response.code();
        String errorMessage = error != null && error.getErrorMessage() != null ? error.getErrorMessage() : response.message();
        AppLog.logE(requestType, errorMessage + "," + errorCode);

        switch (errorCode) {
            case ERROR_CODE_AUTHENTICATION_REJECT:
                onAuthenticationReject(call, response);
                break;
            case ERROR_CODE_SESSION_ID_EXPIRED:
                onSessionIdExpired(call, response);
                break;
            case ERROR_CODE_PASSWORD_EXPIRED:
                onPasswordExpired(call, response);
                break;
            default:
                onRequestFail(call, response, errorMessage + "," + errorCode);
        }
    }

    /**
     * A timeout has its own case; any other failure (no connection, unreadable reply) shows the
     * connection error.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (automaticFinishProgress && activity != null)
            activity.finishProgress();
        AppLog.logE(requestType, String.valueOf(t));

        if (t instanceof SocketTimeoutException) {
            onRequestTimeOut(call, t);
        } else {
            showError(R.string.connection_error);
            onRequestError();
        }
    }

    /**
     * errorMsg is "message,code"; only the message is shown.
     */
    public void onRequestFail(Call<T> call, Response<T> response, String errorMsg) {
        String message = errorMsg;
        if (errorMsg != null && errorMsg.lastIndexOf(',') >= 0)
            message = errorMsg.substring(0, errorMsg.lastIndexOf(','));
        showError(message);
        onRequestError();
    }

    /**
     * The stored general password is what the server rejected, so it is forgotten and asked for
     * again next time.
     */
    public void onAuthenticationReject(Call<T> call, Response<T> response) {
        AuthenticationManager.getInstance().removeGeneralPassword();
        showError(getErrorMessage(response));
        onRequestError();
    }

    /**
     * The session id is no longer valid, so it is forgotten and the next request authenticates
     * again.
     */
    public void onSessionIdExpired(Call<T> call, Response<T> response) {
        SessionIdManager.getInstance().removeGeneralSessionId();
        showError(getErrorMessage(response));
        onRequestError();
    }

    public void onPasswordExpired(Call<T> call, Response<T> response) {
        showError(getErrorMessage(response));
        onRequestError();
    }

    public void onRequestTimeOut(Call<T> call, Throwable t) {
        showError(R.string.time_out_from_server);
        onRequestError();
    }

    public void onNullResponse(Call<T> call) {
        showError(R.string.null_response_from_server);
        onRequestError();
    }

    /**
     * Runs after the default handling of every error case; does nothing unless overridden.
     */
    public void onRequestError() {
    }

    private String getErrorMessage(Response<T> response) {
        return error != null ? error.getErrorMessage() : response.message();
    }

    /**
     * Reads the error body through a peek, so the body stays unread for subclasses that parse it
     * again themselves; an empty or unreadable body gives null.
     */
    static BaseResponse parseError(ResponseBody errorBody) {
        if (errorBody == null)
            return null;
        try {
            String json = errorBody.source().peek().readUtf8();
            return NetworkUtil.parseError(ResponseBody.create(json, errorBody.contentType()));
        } catch (IOException | RuntimeException e) {
            AppLog.logD(e);
            return null;
        }
    }

    private void showError(int messageResId) {
        if (activity != null)
            showError(activity.getString(messageResId));
    }

    private void showError(String message) {
        if (activity == null)
            return;
        activity.showErrorDialog(activity.getString(R.string.error),
                message != null ? message : activity.getString(R.string.fail_response_from_server),
                activity.getString(R.string.got_it));
    }
}
