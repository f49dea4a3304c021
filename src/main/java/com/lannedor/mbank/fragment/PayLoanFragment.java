/*
 * Pays an instalment of a loan: the page (id 1025) takes a loan number and an amount, and
 * sendPayLoanRequest builds the LoanTransaction that PaymentConfirmationFragment sends from a
 * deposit or a card. Callers elsewhere (calendar, dashboard, transfer page) use the static
 * sendPayLoanRequest with their own IPaymentListener; getInstance opens the page filled in.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.HashMap;

public class PayLoanFragment extends AppPageFragment {
    public static final String LOAN_NUMBER_KEY = "loan_number";
    public static final String AMOUNT_KEY = "amount";

    private EditText loanNumberEditText;
    private EditText amountEditText;
    private View payButton;

    /**
     * Told how the instalment payment ended.
     */
    public interface IPaymentListener {
        void onPaid(LoanTransaction transaction);

        void onFail();
    }

    public PayLoanFragment() {
    }

    public static PayLoanFragment getInstance(String loanNumber, long amount) {
        PayLoanFragment fragment = new PayLoanFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAN_NUMBER_KEY, loanNumber);
        bundle.putLong(AMOUNT_KEY, amount);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the loan payment (extra loan_number; the owner name, when known, as target_name) and
     * hands it to PaymentConfirmationFragment, which chooses the source; it goes on the activity's
     * payment path (the receipt, or the bank's refusal). The listener hears onPaid with the
     * transaction once the bank accepts it, onFail otherwise.
     */
    public static void sendPayLoanRequest(String loanNumber, long amount, AppPageFragment fragment, IPaymentListener listener) {
        sendPayLoanRequest(loanNumber, amount, null, fragment, listener);
    }

    private static void sendPayLoanRequest(String loanNumber, long amount, String ownerName, AppPageFragment fragment, IPaymentListener listener) {
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("loan_number", loanNumber);
        extraData.put("target_num", loanNumber);
        extraData.put("target_name", ownerName == null ? "" : ownerName);
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        String title = fragment.getString(R.string.pay_loan_title);
        String subtitle = fragment.getString(R.string.loan_number) + " " + loanNumber;
        final LoanTransaction transaction = new LoanTransaction(fragment, amount, title, subtitle, extraData,
                new ImageClass(R.drawable.category_loan));
        transaction.setOnPrepareCallListener(new OnPrepareCallListener() {
            @Override
            public void onSuccess() {
                if (listener != null)
                    listener.onPaid(transaction);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (listener != null)
                    listener.onFail();
            }
        });
        transaction.setOnPrepareCallListener(fragment.getBaseActivity().getPaymentCallReady(transaction));
        PaymentConfirmationFragment confirmationFragment = new PaymentConfirmationFragment();
        confirmationFragment.setTransaction(transaction);
        fragment.startFragment(confirmationFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_loan, container, false);
    }

    @Override
    public void findViews() {
        loanNumberEditText = (EditText) findViewById(R.id.pay_loan_number_edit_text);
        amountEditText = (EditText) findViewById(R.id.pay_loan_amount_edit_text);
        payButton = findViewById(R.id.pay_loan_button);
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        if (bundle.getString(LOAN_NUMBER_KEY) != null)
            loanNumberEditText.setText(bundle.getString(LOAN_NUMBER_KEY));
        if (bundle.getLong(AMOUNT_KEY, 0) > 0)
            amountEditText.setText(String.valueOf(bundle.getLong(AMOUNT_KEY)));
    }

    @Override
    public void setListeners() {
        payButton.setOnClickListener(v -> pay(null));
    }

    /**
     * The owner of the loan came back by SMS: the payment goes on with that name.
     */
    public void ownerSmsReceived(String ownerName) {
        pay(ownerName);
    }

    private void pay(String ownerName) {
        String loanNumber = loanNumberEditText.getText().toString().trim();
        long amount = StringUtil.getLongNumber(amountEditText.getText().toString());
        if (TextUtils.isEmpty(loanNumber)) {
            loanNumberEditText.setError(getString(R.string.empty_error));
            return;
        }
        if (amount <= 0) {
            amountEditText.setError(getString(R.string.error_fill_amount_field));
            return;
        }
        sendPayLoanRequest(loanNumber.replace("-", "."), amount, ownerName, this, null);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.pay_loan_title);
    }

    @Override
    public int getFragmentID() {
        return 1025;
    }
}
