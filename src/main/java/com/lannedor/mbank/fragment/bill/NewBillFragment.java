/*
 * Adding a bill by hand: the bill id and payment id are typed, the bill is shown as a bill row
 * (organ, amount from the payment id, expiry) with its save button, and it can be paid at once.
 * A bill id whose organ can't be read, or a payment id without an amount, is refused.
 */
package com.lannedor.mbank.fragment.bill;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.BillType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;

public class NewBillFragment extends AppPageFragment {

    private EditText billIdEditText;
    private EditText payIdEditText;
    private Button showButton;
    private Button payButton;
    private BillViewItem billViewItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        billIdEditText = numberField(root, R.string.bill_id);
        payIdEditText = numberField(root, R.string.pay);
        showButton = new Button(inflater.getContext());
        showButton.setText(R.string.review);
        root.addView(showButton);
        billViewItem = new BillViewItem(inflater.getContext());
        billViewItem.setVisibility(View.GONE);
        root.addView(billViewItem);
        payButton = new Button(inflater.getContext());
        payButton.setText(R.string.pay);
        payButton.setVisibility(View.GONE);
        root.addView(payButton);
        return root;
    }

    private EditText numberField(LinearLayout root, int hint) {
        EditText editText = new EditText(root.getContext());
        editText.setHint(hint);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    @Override
    public int getFragmentID() {
        return 1050;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.external_bill_payment);
    }

    @Override
    public void setListeners() {
        showButton.setOnClickListener(v -> {
            SMSBill bill = readBill();
            if (bill == null) {
                billViewItem.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                return;
            }
            billViewItem.setData(bill, rootView);
            billViewItem.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
        });
        payButton.setOnClickListener(v -> {
            SMSBill bill = readBill();
            if (bill != null)
                BillsFragment.pay(this, bill);
        });
    }

    /**
     * The typed bill, or null (with a message) when its ids are not valid.
     */
    private SMSBill readBill() {
        String billId = StringUtil.getDigitFromText(StringUtil.convertToEnglishNumbers(billIdEditText.getText().toString()));
        String payId = StringUtil.getDigitFromText(StringUtil.convertToEnglishNumbers(payIdEditText.getText().toString()));
        if (TextUtils.isEmpty(billId) || BillUtil.getBillTypeFromBillId(billId) == BillType.UNKNOWN) {
            SnackUtil.makeSnackBar(context, rootView, 0, SnackType.ERROR, getString(R.string.bill_inquiry_wrong_bill_id));
            return null;
        }
        if (TextUtils.isEmpty(BillUtil.getFormattedAmountWithCurrencyFromPayId(payId))) {
            SnackUtil.makeSnackBar(context, rootView, 0, SnackType.ERROR, getString(R.string.check_input));
            return null;
        }
        SMSBill bill = new SMSBill();
        bill.setBillCode(billId);
        bill.setPayCode(payId);
        bill.setStatus(BillStatus.UNPAID.name());
        bill.setMessageTime(System.currentTimeMillis());
        return bill;
    }
}
