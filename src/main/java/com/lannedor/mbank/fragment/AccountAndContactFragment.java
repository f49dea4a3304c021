/*
 * The user's accounts page: every stored account and card as a deposit tile. It opens after a new
 * deposit's mobile bank is set up, and refreshes the list from the bank (UserService.getAccounts
 * through UpdateAccountsCardDeposit) when it opens and when the action bar's refresh is pressed.
 * updateUserProfile stores what a login reply says about the user.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.UpdateAccountCardListener;
import com.lannedor.mbank.network.UpdateAccountsCardDeposit;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.DepositView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page fragment whose list mirrors the accounts field; onViewCreated fills it from the stored
 * cards before asking the bank, so the page shows something while the refresh is running.
 */
public class AccountAndContactFragment extends AppPageFragment {

    /**
     * Backing list of the adapter below. showAccounts swaps its content in place and the field
     * itself never changes, so the adapter always reads the current data.
     */
    private final List<AccountCard> accounts = new ArrayList<>();
    private CustomRecycleView recyclerView;
    /**
     * Made with the fragment rather than with its view, so the same adapter is set again if the
     * view is recreated; each row inflates item_account and binds one AccountCard into its
     * DepositView.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here;
            // rows are reached through itemView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((DepositView) holder.itemView.findViewById(R.id.account_deposit_view)).setData(accounts.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count follows accounts, so a null or empty list from the bank gives zero
            // rows.
            return accounts.size();
        }
    };

    /**
     * Keeps the session tokens, wallet token, cif and name of a login reply; blank values keep what
     * was stored before.
     */
    public static void updateUserProfile(LoginResponse response) {
        // A null reply leaves every stored value as it was.
        if (response == null)
            return;
        if (!TextUtils.isEmpty(response.getJWToken()))
            SettingManager.getInstance().setJWToken(response.getJWToken());
        if (!TextUtils.isEmpty(response.getCookie()))
            SettingManager.getInstance().setCookieKey(response.getCookie());
        if (!TextUtils.isEmpty(response.getWalletToken()))
            AppPref.setWalletToken(response.getWalletToken());
        // The cif and name are trimmed before the blank check, so a value of only spaces keeps the
        // old one; the tokens use TextUtils.isEmpty, so a token of " " would still be stored.
        if (response.getCif() != null && !response.getCif().trim().isEmpty())
            AuthenticationManager.getInstance().setCif(response.getCif());
        if (response.getName() != null && !response.getName().trim().isEmpty())
            SettingManager.getInstance().setUserNickname(response.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_and_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.account_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(view.findViewById(R.id.account_empty_text_view));
        recyclerView.setAdapter(adapter);
        // The stored cards are shown first and the bank is asked afterwards; refreshAccounts
        // replaces this list when the reply comes.
        showAccounts(AccountManager.getInstance().getAccountCards());
        refreshAccounts();
    }

    private void showAccounts(List<AccountCard> list) {
        accounts.clear();
        // A null list clears the rows rather than keeping the old ones.
        if (list != null)
            accounts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the bank for the user's accounts; the stored list is updated and shown again.
     */
    public void refreshAccounts() {
        // Every startProgress here is matched by a finishProgress in both callbacks, which runs
        // before the isAdded check so the progress ends even if the page has closed.
        startProgress();
        UpdateAccountsCardDeposit.getInstance().getAccountCards(new UpdateAccountCardListener() {
            @Override
            public void onUpdated(List<AccountCard> accountCardList) {
                finishProgress();
                // The reply can arrive after the fragment is detached; showing rows or calling
                // getString then would act on a fragment with no host.
                if (isAdded())
                    showAccounts(accountCardList);
            }

            @Override
            public void onFailure(String message) {
                finishProgress();
                // An empty failure message is replaced by the generic connection_error text.
                if (isAdded())
                    SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR,
                            TextUtils.isEmpty(message) ? getString(R.string.connection_error) : message);
            }
        });
    }

    @Override
    public void initViews() {
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.account);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        // The router id of this page.
        return 1005;
    }
}
