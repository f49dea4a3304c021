/*
 * The saved bills page: the bills of the bills list (found in SMS or added by hand) with their
 * inquiry, edit, delete and history actions from BillsViewList, and payment of a bill through the
 * payment confirmation page. A paid bill is marked paid in the stored list.
 */
package com.lannedor.mbank.fragment.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.fragment.PaymentConfirmationFragment;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.transaction.BillTransaction;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.manager.SMSBillManager;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;

import java.util.HashMap;

public class BillsFragment extends AppPageFragment {

    private BillsViewList billsViewList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        billsViewList = new BillsViewList(inflater.getContext(), null);
        root.addView(billsViewList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public int getFragmentID() {
        return 1004;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.external_bill_payment);
    }

    @Override
    public void initViews() {
        billsViewList.setListener(new BillviewListener() {
            @Override
            public void onPayClick(SMSBill bill) {
                pay(BillsFragment.this, bill);
            }
        });
        billsViewList.init(getBaseActivity(), rootView, BillViewType.BILLS.name());
    }

    /**
     * The action bar's delete button: the list is drawn again from the stored bills, each row with
     * its delete action.
     */
    public void setItemWithDelBtn() {
        if (billsViewList != null) {
            billsViewList.items.clear();
            billsViewList.setItems(false);
        }
    }

    /**
     * Pays the bill by its bill and payment ids: the amount is read from the payment id, the
     * payment confirmation page takes the source and password, and a paid bill is marked paid and
     * ends on its receipt (the activity's payment path).
     */
    public static void pay(AppPageFragment page, SMSBill bill) {
        String amountText = BillUtil.getFormattedAmountWithCurrencyFromPayId(bill.getPayCode());
        String amountDigits = StringUtil.getDigitFromText(amountText);
        long amount = amountDigits.isEmpty() ? 0 : Long.parseLong(amountDigits);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("bill_id", StringUtil.getDigitFromText(bill.getBillCode()));
        extra.put("pay_id", StringUtil.getDigitFromText(bill.getPayCode()));
        extra.put("ref_num", Utils.getNextTransactionRefId(page.getActivity()));
        extra.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        String title = bill.getTitle() != null ? bill.getTitle()
            : BillUtil.getOrganNameFromBillId(page.requireContext(), bill.getBillCode());
        BillTransaction transaction = new BillTransaction(page, amount, title, bill.getBillCode(), extra,
            new ImageClass(BillUtil.getOrganIconId(bill.getBillCode())));
        transaction.setOnPrepareCallListener(new OnPrepareCallListener() {
            @Override
            public void onSuccess() {
                SMSBillManager.getInstance().updateStatusByPayCode(bill.getPayCode(), true);
            }
        });
        transaction.setOnPrepareCallListener(page.getBaseActivity().getPaymentCallReady(transaction));
        PaymentConfirmationFragment confirmation = new PaymentConfirmationFragment();
        confirmation.setTransaction(transaction);
        page.startFragment(confirmation);
    }
}
