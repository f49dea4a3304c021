/*
 * Refreshes the user's account cards from the bank outside the login screen (dashboard sync,
 * Flutter's refresh): the deposits of the getAccounts reply replace the stored automatic accounts
 * (manual ones stay), each is copied into the user's own contact, and the listener gets the new
 * list. checkAccountCardOwner asks the owner of every automatic account card that has none.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.ContactManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.SyncCallBack;
import com.lannedor.mbank.interfaces.UpdateAccountCardListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.owner.OwnerManagement;
import com.lannedor.mbank.network.request.AccountListRequest;
import com.lannedor.mbank.network.response.AccountListResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.AppPref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateAccountsCardDeposit {

    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static UpdateAccountsCardDeposit instance;

    public static UpdateAccountsCardDeposit getInstance() {
        if (instance == null)
            instance = new UpdateAccountsCardDeposit();
        return instance;
    }

    /**
     * With saveRefreshTime set, a successful refresh is recorded as the last accounts refresh.
     */
    public void getAccountCards(boolean saveRefreshTime) {
        // With no listener, a refresh only updates the stored accounts, and a failure has no
        // visible effect.
        getAccountCards(saveRefreshTime, null);
    }

    /**
     * The listener form always records the refresh time when the reply holds deposits.
     */
    public void getAccountCards(UpdateAccountCardListener listener) {
        getAccountCards(true, listener);
    }

    private void getAccountCards(final boolean saveRefreshTime, final UpdateAccountCardListener listener) {
        // The credentials come from sessionBuilder: the general session when one is held,
        // otherwise username and password.
        AccountListRequest request = new AccountListRequest.Builder(sessionBuilder()).build();
        ServiceGenerator.getInstance().createService(UserService.class).getAccounts(request)
                .enqueue(new SyncCallBack<AccountListResponse>() {
                    @Override
                    public void onRequestSuccess(Call<AccountListResponse> call, Response<AccountListResponse> response) {
                        List<AccountListResponse.RelatedDeposit> deposits = response.body().getRelatedDeposits();
                        // A null or empty deposit list leaves the stored accounts and the last
                        // refresh time untouched. The listener is still called with the list that
                        // is already stored.
                        if (deposits != null && !deposits.isEmpty()) {
                            updateAccounts(deposits);
                            if (saveRefreshTime)
                                AppPref.setLastRefreshAccountsTime(System.currentTimeMillis());
                        }
                        // The listener reads the list back from AccountManager, so it sees the
                        // result of updateAccounts, including manual cards.
                        if (listener != null)
                            listener.onUpdated(AccountManager.getInstance().getAccountCards());
                    }

                    @Override
                    public void onRequestFail(Call<AccountListResponse> call, Response<AccountListResponse> response, String errorMsg, int errorCode) {
                        if (listener != null)
                            listener.onFailure(errorMsg);
                    }

                    @Override
                    public void onNullResponse(Call<AccountListResponse> call) {
                        if (listener != null)
                            listener.onFailure(null);
                    }

                    @Override
                    public void onFailure(Call<AccountListResponse> call, Throwable t) {
                        if (listener != null)
                            listener.onFailure(t.getMessage());
                    }
                });
    }

    public void checkAccountCardOwner() {
        // Loops over a copy, so changes to the manager's list while owners are being saved do not
        // disturb the loop. Manual cards and cards that already have an owner are skipped, and
        // each remaining card gets its own request.
        for (AccountCard card : new ArrayList<>(AccountManager.getInstance().getAccountCards())) {
            if (!card.isManual() && (card.getOwner() == null || card.getOwner().isEmpty()))
                OwnerManagement.getInstance().saveAccountCardOwner(card, sessionBuilder(), null, null);
        }
    }

    /** The general session when one is held, else the logged-in user's name and password. */
    private static BaseRequest.Builder sessionBuilder() {
        // The general session takes precedence over the stored username and password.
        if (SessionIdManager.getInstance().isGeneralSessionIdExist())
            return new BaseRequest.Builder().sessionId(SessionIdManager.getInstance().getGeneralSessionId());
        AuthenticationManager authentication = AuthenticationManager.getInstance();
        return new BaseRequest.Builder().username(authentication.getUsername()).password(authentication.getGeneralPassword());
    }

    private static void updateAccounts(List<AccountListResponse.RelatedDeposit> deposits) {
        // First pass: collect the stored cards whose deposit numbers appear in the reply.
        List<AccountCard> keep = new ArrayList<>();
        for (AccountListResponse.RelatedDeposit deposit : deposits) {
            AccountCard saved = AccountManager.getInstance().getAccountByDepositNumber(deposit.getDepositNumber());
            if (saved != null)
                keep.add(saved);
        }
        // Second pass: delete the automatic cards the reply no longer lists, looping over a copy
        // because deleting changes the manager's list. Example: stored automatic A and B plus
        // manual M, reply lists B and C. Then keep is {B}, A is deleted and M stays.
        for (AccountCard card : new ArrayList<>(AccountManager.getInstance().getAccountCards())) {
            if (!keep.contains(card) && !card.isManual())
                AccountManager.getInstance().deleteAccountCard(card);
        }
        for (AccountListResponse.RelatedDeposit deposit : deposits) {
            // Third pass, continuing the example: B is found and updated in place, while C is not
            // found, so it is added.
            AccountCard saved = AccountManager.getInstance().getAccountByDepositNumber(deposit.getDepositNumber());
            if (saved == null) {
                // The card returned by addAccount is the one copied into the self contact.
                AccountCard card = AccountManager.getInstance().addAccount(new AccountCard(deposit));
                ContactManager.getInstance().upsertAccountToSelfContact(MBankApplication.appContext, card);
            } else {
                saved.updateAccountCard(deposit);
                ContactManager.getInstance().upsertAccountToSelfContact(MBankApplication.appContext, saved);
            }
        }
    }
}
