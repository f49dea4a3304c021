/*
 * Shows one bill inquiry result as a card and lets the user save that bill. setData fills the bill
 * code, pay code, amount, organ icon, organ name and expiry date from an SMSBill, and keeps the
 * host view used to anchor snackbars and the dialog. Both constructors inflate the layout and wire
 * the save button. That button opens SaveBillDialog only after setData has stored a bill. When the
 * dialog returns a title, saveBillToDB stores the bill through SMSBillManager and calls setData
 * again, so the button hides and the saved title replaces the organ name.
 */
package com.lannedor.mbank.fragment.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.InquiryBillHistory;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.fragment.bill.saveBillDialog.ISaveBillListener;
import com.lannedor.mbank.fragment.bill.saveBillDialog.SaveBillDialog;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.manager.SMSBillManager;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;

/**
 * for showing inquiry result
 */
public class BillViewItem extends FrameLayout {

    /**
     * Kept from the constructor for inflation, resource lookups and building the save dialog.
     */
    private Context context;
    private CustomTextView tv_billId, tv_bill_payId, tv_bill_price,
            tv_title_bill, tvExpireDate;
    /**
     * Set only by setData and null until then, so a save click before setData does nothing.
     */
    private SMSBill smsBill;
    /**
     * Host view passed in by setData and handed to the dialog and the snackbar as their anchor.
     */
    private View mainView;
    private View saveBillBtn;
    private CircularImageView img_bill_icon;

    public BillViewItem(Context context) {
        super(context);

        this.context = context;
        init();
        setListener();
    }

    /**
     * The view argument is ignored; the dialog is built from the stored smsBill and mainView.
     */
    private void showSaveBillDialog(View view) {
        if (smsBill != null) {
            SaveBillDialog dialog = new SaveBillDialog(smsBill, context, R.layout.save_bill_dialog, true, new ISaveBillListener() {
                @Override
                public void onTitleSet(String s) {
                    // Reads the same bill held in smsBill, so the new title is set on that object
                    // before it is saved.
                    getSmsBill(BillViewItem.this).setTitle(s);
                    saveBillToDB(getSmsBill(BillViewItem.this));
                }

                @Override
                public void onSaveCancel() {
                }

                @Override
                public void setInquiryNumAndTitle(String alias, String branch) {

                }
            },mainView,true);
            dialog.show();
        }
    }

    public BillViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
        setListener();
    }

    private void init() {
        inflate(context, R.layout.bill_view, this);

        // Forces full width and content height with zero margins, replacing any params the layout
        // had at this point.
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);

        tv_billId = (CustomTextView) findViewById(R.id.tv_billId);
        tv_bill_payId = (CustomTextView) findViewById(R.id.tv_bill_payId);
        tv_bill_price = (CustomTextView) findViewById(R.id.tv_bill_price);
        tv_title_bill = (CustomTextView) findViewById(R.id.tv_title_bill);
        tvExpireDate = (CustomTextView) findViewById(R.id.tv_expire_date_bill);
        img_bill_icon = (CircularImageView) findViewById(R.id.img_bill_icon);
        saveBillBtn = findViewById(R.id.savebill_btn);
    }

    private void saveBillInquiryHistory(SMSBill smsBill) {
        if (!AppDataSource.getInstance().isBillsHistoryExist(smsBill.getInquiryNumber()))
            InquiryBillHistory.newBuilder()
                    .billName(smsBill.getTitle())
                    .inquiryNumber(smsBill.getInquiryNumber())
                    .type(BillUtil.getOrganTypeFromBillId(smsBill.getBillCode()))
                    .build().save();
    }


    private void setListener() {
        saveBillBtn.setOnClickListener(v -> showSaveBillDialog(v));
    }

    /**
     * The message id is set to the bill code and the organ number to the user's phone number from
     * SettingManager, so saving the same bill again updates it through addOrUpdateSMSBill.
     */
    public void saveBillToDB(SMSBill bill) {
        try {
            bill.setMessageId(bill.getBillCode());
            bill.setMessageTime(System.currentTimeMillis());
            bill.setShow(true);
            bill.setOrganNumber(SettingManager.getInstance().getPhoneNumber());
            bill.setInquiryNumber(bill.getInquiryNumber());
            SMSBillManager.getInstance().addOrUpdateSMSBill(bill);
            // Runs only if the store call did not throw; any exception skips both the snackbar and
            // the refresh and is only printed.
            SnackUtil.makeSnackBar(context, mainView, 0, SnackType.INFO, context.getResources().getString(R.string.bill_saved));
            // Redraws with the saved state, which hides the save button and shows the stored
            // title.
            setData(bill,mainView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(SMSBill smsBill, View mainView) {
        this.smsBill = smsBill;
        this.mainView = mainView;
        // Fields are stored before this check, so a null bill clears smsBill but leaves the old
        // texts on screen.
        if (smsBill == null) return;
        tv_billId.setText(smsBill.getBillCode());
        tv_bill_payId.setText(smsBill.getPayCode());
        tv_bill_price.setText(StringUtil.getFormatAmount(BillUtil.getFormattedAmountWithCurrencyFromPayId(smsBill.getPayCode())));
        img_bill_icon.setImageResource(BillUtil.getOrganIconId(smsBill.getBillCode()));
        tv_title_bill.setText(BillUtil.getOrganNameFromBillId(context, smsBill.getBillCode()));

        // The bill's own expiry wins over the default one, and "-" is shown when neither is
        // positive. For example, an expiry of 0 with a positive default shows the default date.
        long expiredTime = smsBill.getBillExpireTime();
        long defaultExpiredTime = smsBill.getBillExpireDefaultTime();
        if (expiredTime > 0) {
            tvExpireDate.setText(TimeUtil.getFormattedTime(smsBill.getBillExpireTime(), TimeShowType.SHORT_DATE));
        } else if (defaultExpiredTime > 0)
            tvExpireDate.setText(TimeUtil.getFormattedTime(smsBill.getBillExpireDefaultTime(), TimeShowType.SHORT_DATE));
        else
            tvExpireDate.setText("-");


        //if bill is saved no save button showed and bill title change to it's saved name
        if (SMSBillManager.getInstance().isBillSaved(smsBill.getBillCode())) {
            // The stored copy is looked up by bill code, so the title the user chose replaces the
            // organ name set above.
            SMSBill billSmsBill = SMSBillManager.getInstance().getByBillCode(smsBill.getBillCode());
            saveBillBtn.setVisibility(GONE);
            tv_title_bill.setText((billSmsBill).getTitle());
        } else {
            saveBillBtn.setVisibility(VISIBLE);
            // Resets the title to the organ name, so a saved title from an earlier bill does not
            // stay on a reused view.
            tv_title_bill.setText(BillUtil.getOrganNameFromBillId(context, smsBill.getBillCode()));
        }
    }

    /**
     * Returns the stored bill as it is, null before setData or after a null bill.
     */
    public static SMSBill getSmsBill(BillViewItem billViewItem) {
        return billViewItem.smsBill;
    }


}
