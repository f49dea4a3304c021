/*
 * One account page of the balance and email-statement pagers. An account with a card of this bank
 * shows the card face; a deposit-only account, or a page made with justDeposit, shows the deposit
 * face. When the card is connected to a deposit, the connect mark on either face turns the page
 * over, and the AccountViewListener hears the page's position and whether the deposit face now
 * shows. updateData redraws the faces from the stored account after a balance refresh.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.view.DepositView;
import com.lannedor.mbank.view.PaymentCardView;

public class DepositCardPaymentFragment extends Fragment {

    private AccountCard accountCard;
    private boolean justDeposit;
    private boolean showDeposit;
    private AccountViewListener accountViewListener;
    private FragmentCommandListener fragmentCommandListener;
    private PaymentCardView paymentCardView;
    private DepositView depositView;

    public static DepositCardPaymentFragment getInstance(AccountCard accountCard, boolean justDeposit) {
        DepositCardPaymentFragment fragment = new DepositCardPaymentFragment();
        fragment.accountCard = accountCard;
        fragment.justDeposit = justDeposit;
        fragment.showDeposit = justDeposit || accountCard.isOnlyDepositAvailable();
        return fragment;
    }

    public AccountCard getAccountCard() {
        return accountCard;
    }

    public void setAccountViewListener(AccountViewListener accountViewListener) {
        this.accountViewListener = accountViewListener;
    }

    public void setFragmentCommandListener(FragmentCommandListener fragmentCommandListener) {
        this.fragmentCommandListener = fragmentCommandListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit_card_payment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentCardView = view.findViewById(R.id.deposit_card_payment_card_view);
        depositView = view.findViewById(R.id.deposit_card_payment_deposit_view);
        paymentCardView.setConnectedDepositCardListener(this::flip);
        depositView.setConnectedDepositCardListener(this::flip);
        updateData();
    }

    /**
     * Only a card connected to a deposit has two faces to turn between.
     */
    private void flip() {
        if (justDeposit || accountCard == null || !accountCard.isAccountCardConnected())
            return;
        showDeposit = !showDeposit;
        showFace();
        if (accountViewListener != null && getArguments() != null)
            accountViewListener.onViewChanged(getArguments().getInt("position", 0), showDeposit);
    }

    /**
     * Takes the account again from AccountManager, where a refresh stores its new balance.
     */
    public void updateData() {
        if (accountCard == null || paymentCardView == null)
            return;
        AccountCard stored = accountCard.getId() == null ? null : AccountManager.getInstance().getAccountById(accountCard.getId());
        if (stored != null)
            accountCard = stored;
        paymentCardView.setData(accountCard);
        depositView.setData(accountCard);
        showFace();
    }

    private void showFace() {
        paymentCardView.setVisibility(showDeposit ? View.GONE : View.VISIBLE);
        depositView.setVisibility(showDeposit ? View.VISIBLE : View.GONE);
    }
}
