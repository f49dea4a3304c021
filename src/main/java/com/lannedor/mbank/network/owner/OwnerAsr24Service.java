/*
 * Owner lookup of a card, deposit or IBAN for the Asr24 services build (R.bool.is_asr24_services):
 * asks the owner service (UserService.getOwner) and reports the name, or the server's message,
 * ending the progress that the caller started.
 */
package com.lannedor.mbank.network.owner;

import android.view.View;

import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getInstance creates the object lazily on its first call. It keeps no per-call fields, so each
 * init call builds its own request and callbacks.
 */
public class OwnerAsr24Service {

    public interface OwnerOnSuccess {
        void onSuccess(String owner);
    }

    public interface OwnerOnError {
        void onError(String error);
    }

    private static OwnerAsr24Service instance;

    public static OwnerAsr24Service getInstance() {
        if (instance == null)
            instance = new OwnerAsr24Service();
        return instance;
    }

    /**
     * The amount belongs to the Asr24 inquiry; the owner service answers by number and type.
     */
    public void init(final BaseActivity activity, View view, String number, String amount,
                     final OwnerOnSuccess onSuccess, final OwnerOnError onError) {
        // When offline the progress is closed and neither callback runs, so the caller gets no
        // result for this lookup.
        if (!NetworkUtil.isInternetConnected(activity, view)) {
            activity.finishProgress();
            return;
        }
        AccountType type = AccountType.getAccountType(number);
        // A CARD_SHETAB number is sent with type "CARD", so the service sees a single card type.
        // Every other type is sent by its own enum name; for example, a number typed CARD goes out
        // as "CARD".
        OwnerRequest request = OwnerRequest.newBuilder(new BaseRequest.Builder())
                .number(number)
                .type(type == AccountType.CARD_SHETAB ? AccountType.CARD.name() : type.name())
                .build();
        ServiceGenerator.getInstance().createService(UserService.class).getOwner(request)
                .enqueue(new Callback<OwnerResponse>() {
                    @Override
                    public void onResponse(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                        // The progress is ended before either callback runs, on both the response
                        // and the failure path, so a callback may start a new progress of its own.
                        activity.finishProgress();
                        // Success needs all three: a 2xx status, a body and a non-null name. A 2xx
                        // reply with no name falls through to the error path below.
                        if (response.isSuccessful() && response.body() != null && response.body().getName() != null) {
                            onSuccess.onSuccess(response.body().getName());
                            return;
                        }
                        // If AppCallback.readError yields a BaseResponse, its error message is
                        // passed on; otherwise the HTTP status text is.
                        BaseResponse error = AppCallback.readError(response);
                        onError.onError(error != null ? error.getErrorMessage() : response.message());
                    }

                    @Override
                    public void onFailure(Call<OwnerResponse> call, Throwable t) {
                        activity.finishProgress();
                        // Transport failures report the Throwable's message, which can be null.
                        onError.onError(t.getMessage());
                    }
                });
    }
}
