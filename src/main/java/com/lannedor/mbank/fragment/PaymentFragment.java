/*
 * The last step of every payment: shows what is paid (title, subtitle, amount), lets the user pick
 * the source in the account carousel (card or deposit face) and type its password - the mobile
 * bank password for a deposit, the card's PIN and CVV2 for a card (with no PIN typed, the card's
 * one-time password is asked for) - and, when
 * PaymentConfirmationFragment asked for it ("ticket" in the transaction's extraData), the ticket.
 * Pay authenticates through AuthenticationManager and hands the builder to the transaction's
 * prepareCall, which sends the request; the caller's listeners on the transaction show the
 * server's answer, a refusal included. A ticket code received by SMS fills the ticket field.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.fragment.payment.AccountViewWidget;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.request.OTPRequest;
import com.lannedor.mbank.transaction.BaseTransaction;
import com.lannedor.mbank.transaction.BillTransaction;
import com.lannedor.mbank.transaction.ChargePinTransaction;
import com.lannedor.mbank.transaction.ChargeTransaction;
import com.lannedor.mbank.transaction.CharityTransaction;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.transaction.PayBoomTransaction;
import com.lannedor.mbank.transaction.ShoppingTransaction;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.PasswordValidationView;

import java.util.List;

/**
 * AuthenticationManager answers through the AuthenticationListener callbacks below with the
 * request code it was given. That code is how onAuthenticationComplete tells a deposit payment
 * from a card payment.
 */
public class PaymentFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Deposit payments use code 1 and card payments code 2; only code 2 adds the PIN and CVV2 to
     * the request.
     */
    private static final int REQUEST_CODE_DEPOSIT = 1;
    private static final int REQUEST_CODE_CARD = 2;

    /**
     * Must be set with setTransaction before the views are initialised. While it is null the
     * summary stays blank and pay refuses with an error snackbar.
     */
    private BaseTransaction transaction;
    private List<AccountCard> accountCards;
    private AccountViewWidget accountViewWidget;
    private PasswordValidationView passwordView;
    private Button payButton;
    /**
     * Together with showDeposit, this mirrors the carousel: the card in view, and whether its
     * deposit face is the one showing.
     */
    private AccountCard selectedCard;
    private boolean showDeposit;

    public BaseTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(BaseTransaction transaction) {
        this.transaction = transaction;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code. The ids set below are what initViews later finds through
        // findViewById.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted to pixels, e.g. at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setId(R.id.title_text_view);
        TextView subtitle = new TextView(inflater.getContext());
        subtitle.setId(R.id.subtitle_text_view);
        TextView amount = new TextView(inflater.getContext());
        amount.setId(R.id.amount_text_view);
        root.addView(title);
        root.addView(subtitle);
        root.addView(amount);

        accountViewWidget = new AccountViewWidget(inflater.getContext(), null);
        root.addView(accountViewWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        passwordView = new PasswordValidationView(inflater.getContext());
        root.addView(passwordView);
        payButton = new Button(inflater.getContext());
        payButton.setText(R.string.pay);
        root.addView(payButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.pay);
    }

    @Override
    public void initViews() {
        TextView title = (TextView) findViewById(R.id.title_text_view);
        TextView subtitle = (TextView) findViewById(R.id.subtitle_text_view);
        TextView amount = (TextView) findViewById(R.id.amount_text_view);
        // The names match the confirmation page's, so its shared-element transition lands here.
        ViewCompat.setTransitionName(title, getString(R.string.transition_title));
        ViewCompat.setTransitionName(subtitle, getString(R.string.transition_subtitle));
        if (transaction != null) {
            title.setText(transaction.getTitle());
            subtitle.setText(transaction.getSubtitle());
            amount.setText(StringUtil.getFormatAmount(transaction.getAmount()));
        }

        accountCards = AccountManager.getInstance().getAccountCards();
        // With no cards selectedCard stays null, and pay stops at its first check.
        if (!accountCards.isEmpty()) {
            // The carousel lists the cards last first, so the last card is the one in view.
            selectedCard = accountCards.get(accountCards.size() - 1);
            // A card that only has a deposit starts on the deposit face, with the mobile bank
            // password layout.
            showDeposit = selectedCard.isOnlyDepositAvailable();
        }
        accountViewWidget.init(activity, accountCards, false, true, R.layout.fragment_payment_deposit_card_rv,
            false, false, null, null, true, true, false);
        // Flipping a card's face changes only the password layout; picking another item changes
        // both the card and the face. Positions are ignored.
        accountViewWidget.setAccountViewListener((position, show) -> onSourceFaceChanged(show), null,
            (isHeader, accountCard, position, deposit, kalaCard) -> onSourceChanged(accountCard, deposit));

        // extraData holds strings, so each flag counts only when it equals "true"; a missing key
        // leaves the default layout.
        if (transaction != null && "true".equals(transaction.getExtraData().get("transferPassIsNeeded"))) {
            passwordView.makeReadyForTransferPassword();
        }
        if (transaction != null && "true".equals(transaction.getExtraData().get("ticket"))) {
            passwordView.enableTicket(getString(R.string.sms_key_ticket));
        }
        // Sets the password layout for the starting face; every later flip or selection calls it
        // again.
        updatePasswordView();
    }

    @Override
    public void setListeners() {
        payButton.setOnClickListener(v -> pay());
    }

    private void onSourceChanged(AccountCard accountCard, boolean deposit) {
        // A null card from the carousel is ignored, and the previous selection stays.
        if (accountCard != null) {
            selectedCard = accountCard;
            showDeposit = deposit;
            updatePasswordView();
        }
    }

    private void onSourceFaceChanged(boolean deposit) {
        showDeposit = deposit;
        updatePasswordView();
    }

    /**
     * The view's flag is true for the deposit (mobile bank password) layout.
     */
    private void updatePasswordView() {
        passwordView.passwordLayoutChildVisibility(showDeposit, getString(R.string.mobile_bank_password),
            getString(R.string.get_card_password));
    }

    private void pay() {
        // Checks run in order and the first one that fails stops the payment: transaction and
        // card, then the deposit password, then CVV2 on the card face, then the ticket when it is
        // shown.
        if (transaction == null || selectedCard == null) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.send_request_error));
            return;
        }
        if (showDeposit && !passwordView.isNotNullOrEmptyString()) {
            passwordView.setError(getString(R.string.empty_error));
            return;
        }
        // A true result from checkLenghtCvv2 stops the payment, with the error set on the CVV2
        // field.
        if (!showDeposit && passwordView.checkLenghtCvv2()) {
            PasswordValidationView.getCvv2LayoutOf(passwordView).setError(getString(R.string.empty_error));
            return;
        }
        // The ticket is required only when its layout is visible, which initViews arranges from
        // the "ticket" flag.
        if (passwordView.getTicketLayout().getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordView.getTicketStr())) {
            passwordView.getTicket().setError(getString(R.string.empty_error));
            return;
        }
        // Source and type are set before authentication, so the transaction already carries them
        // when prepareCall runs.
        transaction.setSource(selectedCard);
        transaction.setSourceType(showDeposit ? AccountType.DEPOSIT : AccountType.CARD);
        if (showDeposit) {
            // The typed password is handed over first; generalAuthentication then reports back
            // with code 1.
            AuthenticationManager.getInstance().setGeneralPassword(passwordView.getPasswordStr());
            AuthenticationManager.getInstance().generalAuthentication(this, REQUEST_CODE_DEPOSIT);
        } else {
            // With no card password typed, the card's one-time password is asked for.
            AuthenticationManager.getInstance().cardAuthentication(this, selectedCard, REQUEST_CODE_CARD,
                passwordView.isNotNullOrEmptyString() ? null : getString(R.string.get_card_password), transaction, getOtpType());
        }
    }

    /**
     * The kind of payment the card's one-time password is asked for.
     */
    private OTPRequest.ClientTransactionType getOtpType() {
        // Checked top to bottom and the first match wins. A ChargeTransaction with type_id "7"
        // maps to InternetPackageBuy; any other or missing type_id maps to TopupChargeBuy.
        if (transaction instanceof LoanTransaction) return OTPRequest.ClientTransactionType.LoanPayment;
        if (transaction instanceof BillTransaction) return OTPRequest.ClientTransactionType.BillPayment;
        if (transaction instanceof ChargePinTransaction) return OTPRequest.ClientTransactionType.PinChargeBuy;
        if (transaction instanceof ChargeTransaction) {
            return "7".equals(transaction.getExtraData().get("type_id"))
                ? OTPRequest.ClientTransactionType.InternetPackageBuy : OTPRequest.ClientTransactionType.TopupChargeBuy;
        }
        if (transaction instanceof CharityTransaction) return OTPRequest.ClientTransactionType.Charity;
        if (transaction instanceof ShoppingTransaction || transaction instanceof PayBoomTransaction) {
            return OTPRequest.ClientTransactionType.Shop;
        }
        // Every remaining transaction counts as a transfer; "institute" is compared ignoring case,
        // so "TRUE" also selects InstituteMoneyTransfer.
        return "true".equalsIgnoreCase(transaction.getExtraData().get("institute"))
            ? OTPRequest.ClientTransactionType.InstituteMoneyTransfer : OTPRequest.ClientTransactionType.MoneyTransfer;
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId) {
        if (requestCode == REQUEST_CODE_CARD) {
            // The PIN is added only when typed; with none typed, cardAuthentication was asked for
            // the one-time password instead.
            if (passwordView.isNotNullOrEmptyString()) {
                builder.pin(passwordView.getPasswordStr());
            }
            String cvv2 = passwordView.getCvv2Str();
            if (!TextUtils.isEmpty(cvv2)) {
                builder.cvv2(cvv2);
            }
        }
        // The ticket applies to both deposit and card payments whenever one was typed.
        String ticket = passwordView.getTicketStr();
        if (!TextUtils.isEmpty(ticket)) {
            builder.ticketNumber(ticket);
        }
        // prepareCall sends the request; its result reaches the listeners set on the transaction,
        // not this page.
        transaction.prepareCall(builder);
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long requestId) {
        SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), rootView);
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long requestId) {
        SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.expire_date_not_exist_error));
    }

    /**
     * A ticket code read from an SMS fills the ticket field.
     */
    public void onCodeReceived(String code) {
        // A code arriving while the ticket field is hidden, or before the view exists, is dropped.
        if (code != null && passwordView != null && passwordView.getTicketLayout().getVisibility() == View.VISIBLE) {
            passwordView.getTicket().setText(code);
        }
    }

    /**
     * A bank SMS changed stored balances; the carousel shows them again.
     */
    public void updateUIWithReceivedSMS(long notificationId) {
        // Nothing happens before the carousel has an adapter.
        if (accountViewWidget != null && accountViewWidget.getAdapter() != null) {
            accountViewWidget.updateChanges();
        }
    }
}
