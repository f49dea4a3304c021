/*
 * Asks the online-deposit API whether a payment went through and reports the outcome to
 * caller-supplied callbacks. Callers get the shared object from getInstance and call init. init
 * stores the payment details, callbacks and activity in fields, fills apiService from the
 * application component if injection has not already done so, and starts the request. The request
 * runs on an IO thread, and its result reaches the main thread through an observer that reads
 * those same fields, so a later init call replaces the callbacks a pending request will use.
 * Nothing happens when the open-deposit feature is turned off.
 */
package com.lannedor.mbank.network.openDeposit.checkPayment;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.OpenDepositUtil;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import javax.inject.Inject;

public class CheckPayment {
    /**
     * Shared object created lazily by getInstance; being public, it can also be replaced or
     * cleared from outside.
     */
    public static CheckPayment instance;

    @Inject
    public ApiServiceDaggerOnlineDeposit apiService;

    /**
     * Request data and callbacks set by init; the defaults are never sent, because
     * checkPaymentAfterPay is only called from init after every field is assigned.
     */
    private String paymentRef = "";
    private int merchantAccountId = 0;
    private int orderId = 0;
    private String tokenParsian = null;
    private checkPaymentOnRecponse onRecponse = null;
    private checkPaymentOnError onError = null;
    private BaseActivity context = null;

    private Observable<CheckPaymentResponse> checkPayment(CheckPaymentRequest request) {
        return apiService.checkPayment(request);
    }

    /**
     * The lint warning about an unused subscription result is suppressed because the disposable
     * returned by subscribeWith is not stored.
     */
    @SuppressLint("CheckResult")
    private void checkPaymentAfterPay() {
        // With the feature off, neither callback runs and no progress indicator is shown.
        if (!OpenDepositUtil.isOpenDepositEnabled())
            return;

        // A missing stored token is sent as an empty string instead of null, and the request is
        // still made.
        String tokenOpenDepositToken = SettingManager.getInstance().getOpenDepositToken();
        // Progress starts only when an activity was given; onComplete ends it.
        if(context != null)
            context.startProgress();
        checkPayment(new CheckPaymentRequest(tokenOpenDepositToken != null ? tokenOpenDepositToken : "",
                paymentRef,
                tokenParsian,
                orderId,
                merchantAccountId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver());
    }

    private DisposableObserver<CheckPaymentResponse> disposableObserver() {
        return new DisposableObserver<CheckPaymentResponse>() {
            @Override
            public void onComplete() {
                // RxJava calls this only when the stream ends without error, so it is not reached
                // after onError.
                if (context != null)
                    context.finishProgress();
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the call, such as a network error, becomes the same localized
                // message used for an unsuccessful status; the throwable itself is dropped.
                if (context != null)
                    context.finishProgress();
                onError.onError(MBankApplication.appContext.getString(R.string.paymnet_faild_check_payment));
            }

            @Override
            public void onNext(CheckPaymentResponse checkPaymentResponse) {
                // requireNonNull throws NullPointerException when the response has no status. Only
                // the exact string SUCCESS goes to the response callback; any other value, e.g.
                // FAILED or lower-case success, goes to the error callback.
                switch (Objects.requireNonNull(checkPaymentResponse.getPayment_status())) {
                    case "SUCCESS":
                        onRecponse.onResponse(checkPaymentResponse);
                        break;
                    default:
                        onError.onError(MBankApplication.appContext.getString(R.string.paymnet_faild_check_payment));
                }
            }
        };
    }

    /**
     * Creates the shared object on the first call and returns that same object afterwards; the
     * object made here does not pass through the injector, so apiService stays null until init
     * fills it.
     */
    public static CheckPayment getInstance() {
        if (instance == null)
            instance = new CheckPayment();
        return instance;
    }

    public interface checkPaymentOnRecponse {
        void onResponse(CheckPaymentResponse response);
    }

    public interface checkPaymentOnError {
        void onError(@Nullable String error);
    }

    /**
     * Every call overwrites all stored values and immediately sends a new request; the activity is
     * used both for progress and for loading error strings.
     */
    public void init(BaseActivity context, String paymentRef, int merchantAccountId, int orderId,
                     String tokenParsian, checkPaymentOnRecponse onRecponse, checkPaymentOnError onError) {
        this.paymentRef = paymentRef;
        this.merchantAccountId = merchantAccountId;
        this.orderId = orderId;
        this.tokenParsian = tokenParsian;
        this.onRecponse = onRecponse;
        this.onError = onError;
        this.context = context;
        // Falls back to the application component when no injector has set the field, which is
        // always the case for objects from getInstance.
        if (apiService == null) {
            apiService = MBankApplication.getComponent().getApiOnlineDeposit();
        }
        checkPaymentAfterPay();
    }
}
