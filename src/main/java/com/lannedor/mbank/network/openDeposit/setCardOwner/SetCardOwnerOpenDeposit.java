/*
 * Sends a card number together with the stored open-deposit token to the online-deposit API to set
 * the card owner, and passes the reply or failure to caller callbacks. Callers take the shared
 * object from getInstance and call init. init saves the number, callbacks and activity, fetches
 * apiService from the application component if it is still null, and sends the request at once.
 * The call runs on an IO thread, and results arrive on the main thread through an observer that
 * reads the saved callbacks.
 */
package com.lannedor.mbank.network.openDeposit.setCardOwner;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.common.OpenDepositUtil;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class SetCardOwnerOpenDeposit {
    /**
     * Lazily created by getInstance without going through the injector, so its apiService is
     * filled by init.
     */
    public static SetCardOwnerOpenDeposit instance;

    @Inject
    public ApiServiceDaggerOnlineDeposit apiService;

    private String number = "";
    private setCardOwnerOnSuccess onSuccess = null;
    private setCardOwnerOnError onError = null;
    private BaseActivity context = null;
    private View mainView;

    private DisposableObserver<OpenDepositSetCardOwnerResponce> disposableObserver() {
        return new DisposableObserver<OpenDepositSetCardOwnerResponce>() {
            @Override
            public void onError(Throwable e) {
                // Passes the throwable's message straight through, which may be null, matching the
                // Nullable parameter of the callback.
                onError.onError(e.getMessage());
            }

            @Override
            public void onNext(OpenDepositSetCardOwnerResponce responce) {
                // Every reply is reported as success; the response body is not inspected here.
                onSuccess.onSuccess(responce);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    public interface setCardOwnerOnSuccess {
        void onSuccess(OpenDepositSetCardOwnerResponce responce);
    }

    public static SetCardOwnerOpenDeposit getInstance() {
        if (instance == null)
            instance = new SetCardOwnerOpenDeposit();
        return instance;
    }

    public interface setCardOwnerOnError {
        void onError(@Nullable String error);
    }

    @SuppressLint("CheckResult")
    private void setCardOwnerForPay() {
        // With the feature off, it returns without calling either callback.
        if (!OpenDepositUtil.isOpenDepositEnabled())
            return;
        String tokenOpenDepositToken = SettingManager.getInstance().getOpenDepositToken();
        // An empty or missing token skips the request and reports the fixed text token is null to
        // the error callback; no progress indicator is started in that case.
        if (!TextUtils.isEmpty(tokenOpenDepositToken)) {
            if(context != null)
                context.startProgress();
            setOwner(new OpenDepositSetCardOwnerRequest(
                    number,
                    tokenOpenDepositToken))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(disposableObserver());
        } else {
            onError.onError("token is null");
        }
    }

    private Observable<OpenDepositSetCardOwnerResponce> setOwner(OpenDepositSetCardOwnerRequest request) {
        return apiService.setCardOwner(request);
    }

    /**
     * Overwrites the saved values on each call and starts the request; if a second call comes
     * before the first reply, that first reply goes to the new callbacks.
     */
    public void init(BaseActivity context, String number, setCardOwnerOnSuccess onSuccess,
                     setCardOwnerOnError onError) {
        this.number = number;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.context = context;
        // Falls back to the application component when no injector has set the field.
        if (apiService == null) {
            apiService = MBankApplication.getComponent().getApiOnlineDeposit();
        }
        setCardOwnerForPay();
        this.context = null;
    }
}
