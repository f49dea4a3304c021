/*
 * Bill inquiry: the saved bills whose amount is inquired from the provider (fixed phone, mobile,
 * gas), one type at a time, with BillsViewList's inquiry, edit, delete and pay actions, and the
 * numbers inquired before (FinesHistoryView), which fill the bill id field again. A typed bill id
 * is added to the list of its type.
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
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.InquiryBillHistory;
import com.lannedor.mbank.enums.InquiryType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.fragment.bill.fines.fineHistory.FinesHistoryView;
import com.lannedor.mbank.fragment.bill.fines.fineHistory.FinesHistoryViewHolderListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.manager.SMSBillManager;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;
import com.orm.SugarRecord;

public class InquiryBillFragment extends AppPageFragment {

    private LinearLayout typeBar;
    private EditText billIdEditText;
    private Button addButton;
    private BillsViewList billsViewList;
    private FinesHistoryView historyView;
    private String selectedType = InquiryType.TCI.name();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        typeBar = new LinearLayout(inflater.getContext());
        typeBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(typeBar);
        billIdEditText = new EditText(inflater.getContext());
        billIdEditText.setHint(R.string.bill_id);
        billIdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(billIdEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addButton = new Button(inflater.getContext());
        addButton.setText(R.string.inquiry);
        root.addView(addButton);
        billsViewList = new BillsViewList(inflater.getContext(), null);
        root.addView(billsViewList);
        historyView = new FinesHistoryView(inflater.getContext(), null);
        root.addView(historyView);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public int getFragmentID() {
        return 1047;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.inquiry);
    }

    @Override
    public void initViews() {
        for (InquiryType type : InquiryType.values()) {
            Button button = new Button(context);
            button.setText(type.name());
            button.setOnClickListener(v -> selectType(type.name()));
            typeBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        billsViewList.setListener(new BillviewListener() {
            @Override
            public void onPayClick(SMSBill bill) {
                BillsFragment.pay(InquiryBillFragment.this, bill);
            }
        });
        billsViewList.init(getBaseActivity(), rootView, BillViewType.INQUIRY.name());
        historyView.init();
        historyView.setHistoryFinesViewHolderListener(new FinesHistoryViewHolderListener() {
            @Override
            public void onDelClicked(InquiryBillHistory detail) {
                detail.delete();
            }

            @Override
            public void onInquiryClicked(InquiryBillHistory item) {
                billIdEditText.setText(item.getInquiryNumber());
            }
        });
        selectType(selectedType);
    }

    @Override
    public void setListeners() {
        addButton.setOnClickListener(v -> addBill());
    }

    /**
     * Lists the saved bills and past inquiries of one provider type.
     */
    private void selectType(String type) {
        selectedType = type;
        billsViewList.setItems(type);
        historyView.setData(SugarRecord.find(InquiryBillHistory.class, InquiryBillHistory.TYPE_COLUMN + "=?", type));
    }

    /**
     * Saves the typed bill id as a bill of the list (unpaid, no payment id yet) and shows its type;
     * the row's inquiry action then asks the provider for the amount.
     */
    private void addBill() {
        String billId = StringUtil.getDigitFromText(StringUtil.convertToEnglishNumbers(billIdEditText.getText().toString()));
        if (TextUtils.isEmpty(billId) || !BillUtil.isBillInquiryByBillCode(billId)) {
            SnackUtil.makeSnackBar(context, rootView, 0, SnackType.ERROR, getString(R.string.bill_inquiry_wrong_bill_id));
            return;
        }
        SMSBill bill = SMSBillManager.getInstance().getByBillCode(billId);
        if (bill == null) {
            bill = new SMSBill();
            bill.setBillCode(billId);
            bill.setMessageId(billId);
            bill.setStatus(BillStatus.UNPAID.name());
            bill.setOrganNumber(SettingManager.getInstance().getPhoneNumber());
            bill.setTitle(BillUtil.getOrganNameFromBillId(context, billId));
        }
        bill.setMessageTime(System.currentTimeMillis());
        bill.setShow(true);
        SMSBillManager.getInstance().addOrUpdateSMSBill(bill);
        SnackUtil.makeSnackBar(context, rootView, 0, SnackType.INFO, getString(R.string.bill_saved));
        selectType(BillUtil.getOrganTypeFromBillId(billId));
    }
}
