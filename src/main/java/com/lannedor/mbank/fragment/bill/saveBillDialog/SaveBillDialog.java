/*
 * Bottom sheet form that collects a bill title and, unless it is in title-only mode, an inquiry
 * number. setData fills the fields from an SMSBill, and setListeners sends the keyboard Done
 * action and the commit button to one validation method. That method reports valid input to
 * ISaveBillListener, closes the keyboard and by default dismisses the dialog. The cancel override,
 * and the dismiss override unless the dismissal follows a valid submit, report onSaveCancel to the
 * listener. setData, setListeners and
 * setCloseAfterSubmit all use the view fields that registerWidgets fills.
 */
package com.lannedor.mbank.fragment.bill.saveBillDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.InquiryType;
import com.lannedor.mbank.util.KeyboardUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextInputEditText;
import com.lannedor.mbank.view.dialogs.CustomBottomSheetDialog;

public class SaveBillDialog extends CustomBottomSheetDialog {
    /**
     * When this is false, a valid submit leaves the dialog open and the commit button is
     * relabelled.
     */
    private boolean closeAfterSubmit = true;
    private boolean submitted;
    private boolean cancelable;
    private CustomTextInputEditText bill_title_et, inquiry_number_et;
    private View bill_title_container, inquiry_number_Container;
    private CustomButton commitButton;
    private View view;
    private ISaveBillListener listener;
    /**
     * When true, only the title is required and the number field is hidden; when false, both
     * fields are required.
     */
    private boolean isForTitleSet;
    private Context context;
    private TextView desc, title;
    private SMSBill smsBill;

    public SaveBillDialog(SMSBill smsBill, Context context, int layoutId, boolean cancelable, ISaveBillListener listener, View view, boolean isForTitleSet) {
        super(context, layoutId, cancelable);
        this.context = context;
        this.listener = listener;
        this.view = view;
        this.cancelable = cancelable;
        this.isForTitleSet = isForTitleSet;
        this.smsBill = smsBill;
    }

    /**
     * Returning true consumes Done so that the editor's default handling does not also run; any
     * other action returns false and is handled normally.
     */
    private boolean onTitleEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            setTitleAndNumber();
            return true;
        }
        return false;

    }

    private boolean onInquiryEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            setTitleAndNumber();
            return true;
        }
        return false;

    }

    private void onCommitClicked(View v) {
        setTitleAndNumber();
    }

    /**
     * Title is checked before number, so if both are empty only the title error shows; each failed
     * check returns early and the dialog and keyboard stay as they are.
     */
    private void setTitleAndNumber() {

        String title = bill_title_et.getText().toString();
        String number = inquiry_number_et.getText().toString();

        if (isForTitleSet) {
            if (title.isEmpty()) {
                bill_title_et.requestFocus();
                bill_title_et.setError(context.getString(R.string.empty_error));
                return;
            }
            listener.onTitleSet(title);

        } else {
            if (title.isEmpty()) {
                bill_title_et.requestFocus();
                bill_title_et.setError(context.getString(R.string.empty_error));
                return;
            } else if (number.isEmpty()) {
                inquiry_number_et.requestFocus();
                inquiry_number_et.setError(context.getString(R.string.empty_error));
                return;
            }

            // The number is passed first and the title second.
            listener.setInquiryNumAndTitle(number, title);
        }
        // The keyboard is closed only after valid input has reached the listener.
        KeyboardUtil.closeKeyboard(context, bill_title_et);

        if (closeAfterSubmit) {
            submitted = true;
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelable)
            dismiss();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        listener.onSaveCancel();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (!submitted)
            listener.onSaveCancel();
        submitted = false;
    }

    @Override
    public void registerWidgets() {
        bill_title_et = b.findViewById(R.id.bill_title_et);
        inquiry_number_et = b.findViewById(R.id.inquiry_number_et);
        bill_title_container = b.findViewById(R.id.bill_title_container);
        inquiry_number_Container = b.findViewById(R.id.inquiry_number_Container);
        // The commit button and title views are looked up with ids from other modules' R classes.
        commitButton = b.findViewById(com.lannedor.mbank.bankette.R.id.commit_button);
        desc = b.findViewById(R.id.desc);
        title = b.findViewById(com.lannedor.map.R.id.title);
    }

    /**
     * This must run after registerWidgets because it changes commitButton. Setting the flag back
     * to true does not restore the original label.
     */
    public void setCloseAfterSubmit(boolean closeAfterSubmit) {
        this.closeAfterSubmit = closeAfterSubmit;
        if (!closeAfterSubmit) {
            commitButton.setText(context.getString(R.string.inquiry));
        }
    }

    @Override
    public void setData() {
        super.setData();

        // This default hint is replaced when the organ type derived from the bill code matches TCI
        // or MCI.
        String billIdLabel = context.getString(R.string.related_to_bill);
        String inquiryType = BillUtil.getOrganTypeFromBillId(smsBill.getBillCode());
        if (inquiryType.equals(InquiryType.TCI.name())) {
            billIdLabel = context.getString(R.string.enter_subscription_tci);
        }
        if (inquiryType.equals(InquiryType.MCI.name())) {
            billIdLabel = context.getString(R.string.enter_subscription_mci);
        }

        if (!TextUtils.isEmpty(smsBill.getTitle())) {
            bill_title_et.setText(smsBill.getTitle());
        }

        // In title-only mode the title gets the Done action and the number container is hidden.
        if (isForTitleSet) {
            bill_title_container.setVisibility(View.VISIBLE);
            bill_title_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inquiry_number_Container.setVisibility(View.GONE);
        } else {
            // Otherwise the organ name derived from the bill code overwrites any title that was
            // copied from smsBill above.
            bill_title_et.setText(BillUtil.getOrganNameFromBillId(context, smsBill.getBillCode()));
        }

        // If the bill code itself is the inquiry key, the field is filled with it and locked.
        // Otherwise the hint is shown, and a stored inquiry number, if there is one, is filled in
        // and locked.
        if (BillUtil.isBillInquiryByBillCode(smsBill.getBillCode())) {
            inquiry_number_et.setText(smsBill.getBillCode());
            inquiry_number_et.setEnabled(false);
        } else {
            inquiry_number_et.setHint(billIdLabel);
            if (!TextUtils.isEmpty(smsBill.getInquiryNumber())) {
                inquiry_number_et.setText(smsBill.getInquiryNumber());
                inquiry_number_et.setEnabled(false);
            }
        }

        // When the number field is locked, Done on the title submits the form instead of moving on
        // to a field that cannot be edited.
        if (!inquiry_number_et.isEnabled()) {
            bill_title_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }


    }

    @Override
    public void setListeners() {
        super.setListeners();
        bill_title_et.setOnEditorActionListener((textView, actionId, keyEvent) -> onTitleEditorAction(textView, actionId, keyEvent));

        inquiry_number_et.setOnEditorActionListener((textView, actionId, keyEvent) -> onInquiryEditorAction(textView, actionId, keyEvent));

        commitButton.setOnClickListener(v -> onCommitClicked(v));

    }


}
