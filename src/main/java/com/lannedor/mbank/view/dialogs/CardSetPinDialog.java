/*
 * Shows a bottom sheet where the user enters the current PIN and a new PIN twice, then hands both
 * to a CardStateListener together with the request builder given at construction. registerWidgets
 * looks up the views, setData configures lengths and the alert, and setListeners wires the Done
 * key and the commit button to one validation routine. That routine must run after the widgets are
 * found, since it reads all three fields. Nothing is sent until every check passes, and the dialog
 * closes before the listener is called.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardStateListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PasswordValidationView;

public class CardSetPinDialog extends CustomBottomSheetDialog {
    private PasswordValidationView currentPinWidget;
    private EditText newPinEditText, newPinConfirmEditText;
    private Button commitButton;
    private CustomTextView alertTextView;
    /**
     * Kept only to be passed back unchanged in onPinSet; this dialog never reads or changes it.
     */
    private BaseRequest.Builder authenticatedBuilder;
    private CardStateListener cardStateListener;
    /**
     * When true, the alert text view is shown in setData; otherwise it is removed from layout with
     * GONE.
     */
    private boolean showAlert = false;

    public CardSetPinDialog(Context context, int themeResId, boolean isCancelable, boolean showAlert, BaseRequest.Builder authenticatedBuilder, CardStateListener cardStateListener) {
        super(context, themeResId, isCancelable);
        this.cardStateListener = cardStateListener;
        this.authenticatedBuilder = authenticatedBuilder;
        this.showAlert = showAlert;
    }

    @Override
    public void registerWidgets() {
        currentPinWidget = findViewById(R.id.password_layout_container_current);
        newPinEditText = findViewById(com.lannedor.mbank.bankette.R.id.new_password_edit_text);
        newPinConfirmEditText = findViewById(R.id.new_password_confirm_edit_text);
        commitButton = findViewById(R.id.change_pin_commit_button);
        alertTextView = findViewById(R.id.change_password_alert_text_view);
    }

    @Override
    public void setData() {
        super.setData();
        // The current PIN's maximum comes from a resource, while the new PIN fields below use a
        // fixed limit of 12.
        currentPinWidget.setMaxLength(activity.getResources().getInteger(R.integer.mobile_bank_password_max));
        currentPinWidget.setEnableDetectPersian(true);
        currentPinWidget.passwordLayoutChildVisibility(true, activity.getString(R.string.mobile_bank_password), null);
        currentPinWidget.requestFocus();
        // LengthFilter rejects input past 12 characters, so pasting 15 digits keeps only the first
        // 12.
        newPinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        newPinConfirmEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        alertTextView.setVisibility(showAlert ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListeners() {
        // Only the confirm field handles the Done key, since it is the last field the user fills
        // in.
        newPinConfirmEditText.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));

        commitButton.setOnClickListener(v -> handleCommitClick(v));
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true for Done consumes the action; any other action returns false so the
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            applyPassword();
            return true;
        }
        return false;
    }

    private void handleCommitClick(View v) {
        applyPassword();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, moving focus to that
     * field. For example, with a valid current PIN, new "1234" and confirm "1235" (both long
     * enough), the first three checks pass and the mismatch error lands on the new PIN field, not
     * the confirm field.
     */
    private void applyPassword() {
        if (currentPinWidget.getPasswordEt().getText().length() < activity.getResources().getInteger(R.integer.mobile_bank_password_min)) {
            currentPinWidget.requestFocus();
            currentPinWidget.setError(StringUtil.getLetterCountError(activity.getResources().getInteger(R.integer.mobile_bank_password_min)));
        } else if (newPinEditText.getText().length() < activity.getResources().getInteger(R.integer.second_pass_min)) {
            newPinEditText.requestFocus();
            newPinEditText.setError(StringUtil.getLetterCountError(activity.getResources().getInteger(R.integer.second_pass_min)));
        } else if (newPinConfirmEditText.getText().length() < activity.getResources().getInteger(R.integer.second_pass_min)) {
            newPinConfirmEditText.requestFocus();
            newPinConfirmEditText.setError(StringUtil.getLetterCountError(activity.getResources().getInteger(R.integer.second_pass_min)));
        } else if (!newPinEditText.getText().toString().equals(newPinConfirmEditText.getText().toString())) {
            newPinEditText.requestFocus();
            newPinEditText.setError(activity.getString(R.string.pin_not_match_error));
        } else {
            // The dialog is dismissed before the listener runs, so any follow-up UI the listener
            // opens is not stacked over this sheet.
            dismiss();
            // When the resource flag is set, both PINs have their digits converted to English
            // numerals before being passed on; the confirm value is not sent, because it has
            // already been shown to equal the new PIN.
            if (activity.getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
                cardStateListener.onPinSet(authenticatedBuilder, StringUtil.convertToEnglishNumbers(currentPinWidget.getPasswordEt().getText().toString()), StringUtil.convertToEnglishNumbers(newPinEditText.getText().toString()));
            else
                cardStateListener.onPinSet(authenticatedBuilder, currentPinWidget.getPasswordEt().getText().toString(), newPinEditText.getText().toString());
        }
    }
}
