/*
 * Looks up the owner name of a card or deposit number and reports it through two callback
 * interfaces. One shared instance holds the destination, type, screen and callbacks that init
 * sets. getOwner answers first from the local Cache table. Otherwise a boolean resource decides
 * whether it asks OwnerAsr24Service or the UserService endpoint, and a fresh answer is stored back
 * into Cache. saveAccountCardOwner is a separate path that writes the fetched name onto a stored
 * AccountCard. Replies arrive later through SyncCallBack and read the callbacks from the shared
 * fields at that moment.
 */
package com.lannedor.mbank.network.owner;

import android.view.View;

import androidx.annotation.NonNull;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.interfaces.SyncCallBack;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.StringUtil;
import com.orm.SugarRecord;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Response;

public class OwnerManagement {
    /**
     * Created on the first getInstance call and shared by every caller, so a later init or
     * saveAccountCardOwner replaces the callbacks that a pending reply will use.
     */
    private static OwnerManagement instance;

    private ownerOnSuccess onSuccess;
    private ownerOnError onError;

    private BaseActivity context;
    private String destinationNumber;
    private String pan;
    private View mainView;
    /**
     * Used until an init call passes a non-null type; because the object is shared, a null type
     * keeps whatever the previous init set.
     */
    private AccountType type = AccountType.CARD_SHETAB;

    public static OwnerManagement getInstance() {
        if (instance == null) {
            instance = new OwnerManagement();
        }
        return instance;
    }

    /**
     * Stores everything getOwner and its replies read, then starts the lookup itself, so the
     * fields must be assigned before the final call.
     */
    public void init(String destinationNumber, AccountType type, BaseActivity context, View mainView, BaseRequest.Builder builderRequest, ownerOnSuccess onSuccess, ownerOnError onError) {
        this.destinationNumber = destinationNumber;
        if (type != null)
            this.type = type;
        this.context = context;
        this.mainView = mainView;
        this.onSuccess = onSuccess;
        this.onError = onError;
        getOwner(builderRequest);
    }

    /**
     * Callbacks may be null here; the success handler checks before calling, and the failure
     * handler never calls onError.
     */
    public void saveAccountCardOwner(final AccountCard card, final BaseRequest.Builder builderRequest, @Nullable ownerOnSuccess onSuccess, @Nullable ownerOnError onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        getCardOwner(card, builderRequest);
    }

    /**
     * A non-empty PAN gives a CARD lookup by PAN; otherwise it is a DEPOSIT lookup by deposit
     * number, with the PAN still sent as it is.
     */
    private void getCardOwner(final AccountCard card, final BaseRequest.Builder builderRequest) {
        String accountType, accountNumber;
        if (card.getPan() != null && !card.getPan().isEmpty()) {
            accountType = AccountType.CARD.name();
            accountNumber = card.getPan();
        } else {
            accountType = AccountType.DEPOSIT.name();
            accountNumber = card.getDepositNumber();
        }

        OwnerRequest request = OwnerRequest.newBuilder(builderRequest)
                .number(accountNumber)
                .type(accountType)
                .pan(card.getPan()).build();

        ServiceGenerator.getInstance().
                createService(UserService.class).
                getOwner(request).enqueue(new SyncCallBack<OwnerResponse>() {
            @Override
            public void onRequestSuccess(@NonNull Call<OwnerResponse> call, @NonNull Response<OwnerResponse> response) {
                // A missing body or name becomes an empty string, so the card is saved with ""
                // rather than null.
                String ownerName = (response.body() != null && response.body().getName() != null) ? response.body().getName() : "";
                ownerName = ownerName.trim();
                card.setOwner(ownerName);
                card.save();
                // Reloads the accounts so lists held in memory see the owner just saved.
                AccountManager.getInstance().loadAllAccount();
                AppLog.logD("ownerName saved ========>" + card.getPan(), ": " + ownerName);
                if (getOnSuccess(OwnerManagement.this) != null)
                    getOnSuccess(OwnerManagement.this).onSuccess(ownerName);
            }

            @Override
            public void onRequestFail(@NonNull Call<OwnerResponse> call, @NonNull Response<OwnerResponse> response, String errorMsg, int errorCode) {
                // Only error code 31 marks the card, storing "-" as its owner; any other failure
                // leaves the card unchanged.
                if (errorCode == 31) {
                    card.setOwner("-");
                    card.save();
                }
            }
        });
    }

    /**
     * For example, if Cache has a row for the destination number with a non-null owner, onSuccess
     * gets that name and no request is made; a row with a null owner counts as absent.
     */
    public void getOwner(BaseRequest.Builder builderRequest) {
        if (getOwnerIfExists() != null) {
            onSuccess.onSuccess(getOwnerIfExists());
        } else {
            if (getContext().getResources().getBoolean(R.bool.is_asr24_services)) {
                getOwnerRequest_bamboo();
            } else {
                getOwnerBank(builderRequest);
            }
        }
    }

    private void getOwnerBank(BaseRequest.Builder builderRequest) {
        // CARD_SHETAB is sent as "CARD" and other types by their enum name, matching the type that
        // addToCache stores; the PAN from AccountManager goes along.
        OwnerRequest request = OwnerRequest.newBuilder(builderRequest)
                .number(getDestinationNumber())
                .type(getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD.name() : getDestinationType().name())
                .pan(AccountManager.getInstance().getPan()).build();
        final String requestNumber = getDestinationNumber();
        final AccountType requestType = getDestinationType();
        final ownerOnSuccess requestOnSuccess = getOnSuccess(this);
        final ownerOnError requestOnError = getOnError(this);

        ServiceGenerator.getInstance().
                createService(UserService.class).
                getOwner(request).enqueue(new SyncCallBack<OwnerResponse>() {
            @Override
            public void onRequestSuccess(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                // Trims only when the name is non-null; a null name still reaches onSuccess and is
                // cached as null.
                String ownerName = response.body().getName();
                if (ownerName != null) {
                    ownerName = ownerName.trim();
                }
                // Notifies first, then caches, using the destination, type and callbacks held when
                // the request was made.
                if (requestOnSuccess != null)
                    requestOnSuccess.onSuccess(ownerName);
                cacheOwner(OwnerManagement.this, ownerName, requestNumber, requestType);
            }

            @Override
            public void onRequestFail(Call<OwnerResponse> call, Response<OwnerResponse> response, String errorMsg, int errorCode) {
                // Only a parsed error code of 59 reaches onError, with its message; other failures
                // give no callback.
                BaseResponse baseResponse = NetworkUtil.parseError(response.errorBody());
                int baseErrorCode = baseResponse.getErrorCode();
                String errorMessage = baseResponse.getErrorMessage();
                if (baseErrorCode == 59 && requestOnError != null) {
                    requestOnError.onError(errorMessage);
                }
            }
        });
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

    public BaseActivity getContext() {
        return context;
    }

    private void saveOwnerAndNotify(String ownerName, String destinationNumber, AccountType type, ownerOnSuccess onSuccess) {
        // The name is cached as received; only the copy handed to onSuccess is trimmed.
        Cache.newBuilder().
                number(destinationNumber).
                owner(ownerName).
                type(type == AccountType.CARD_SHETAB ? AccountType.CARD.name() : type.name()).build().save();
        ownerName = ownerName.trim();
        onSuccess.onSuccess(ownerName);
    }

    private void notifyOwnerError(String errorMessage, ownerOnError onError) {
        onError.onError(errorMessage);
    }

    public String getPan() {
        return pan;
    }

    private AccountType getDestinationType() {
        return type;
    }

    public static ownerOnSuccess getOnSuccess(OwnerManagement owner) {
        return owner.onSuccess;
    }

    public static ownerOnError getOnError(OwnerManagement owner) {
        return owner.onError;
    }

    public static AccountType destinationTypeOf(OwnerManagement owner) {
        return owner.getDestinationType();
    }

    public String getDestinationNumber() {
        return destinationNumber;
    }

    public static void cacheOwner(OwnerManagement owner, String ownerName, String destinationNumber, AccountType type) {
        owner.addToCache(ownerName, destinationNumber, type);
    }

    private void addToCache(String ownerName, String destinationNumber, AccountType type) {
        Cache.newBuilder().
                number(destinationNumber).
                owner(ownerName).
                type(type == AccountType.CARD_SHETAB ? AccountType.CARD.name() : type.name()).build().save();
    }

    private void getOwnerRequest_bamboo() {
        String ists = String.valueOf(StringUtil.getLongNumber("10000"));
        final String requestNumber = getDestinationNumber();
        final AccountType requestType = getDestinationType();
        final ownerOnSuccess requestOnSuccess = getOnSuccess(this);
        final ownerOnError requestOnError = getOnError(this);
        // The success and error lambdas route the result back to saveOwnerAndNotify and
        // notifyOwnerError.
        OwnerAsr24Service.getInstance().
                init(context,
                        mainView,
                        getDestinationNumber(),
                        ists,
                        ownerName -> saveOwnerAndNotify(ownerName, requestNumber, requestType, requestOnSuccess),
                        errorMessage -> notifyOwnerError(errorMessage, requestOnError));
    }

    private String getOwnerIfExists() {
        // Matches on number alone and takes the first row, so a number cached under two types
        // returns whichever row comes first.
        List<Cache> cacheList = SugarRecord.find(Cache.class, "`number`=?", getDestinationNumber());
        if (cacheList != null && cacheList.size() != 0) {
            return cacheList.get(0).getOwner();
        } else {
            return null;
        }
    }

    public interface ownerOnSuccess {
        void onSuccess(String ownerName);
    }

    public interface ownerOnError {
        void onError(String errorMessage);
    }
}
