/*
 * A bottom-sheet dialog for changing a card PIN. The commit button or the Done key on the confirm
 * field runs applyPassword, which validates the three fields, dismisses the dialog and passes the
 * current and new PIN with the authenticated request builder to CardStateListener.onPinChanged.
 * setData caps each input at 12 characters, and each must reach the second_pass_min resource
 * length.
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

import androidx.annotation.StyleRes;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CardStateListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;

public class CardChangePinDialog extends CustomBottomSheetDialog {
    private CardStateListener cardStateListener;
    /**
     * Kept only to be passed back to the listener along with the PINs.
     */
    private BaseRequest.Builder authenticatedBuilder;
    private EditText currentPinEditText, newPinEditText, newPinConfirmEditText;
    private Button commitButton;
    private CustomTextView alertTextView;
    /**
     * Read in setData to decide whether the alert text is shown.
     */
    private boolean showAlert = false;

    public CardChangePinDialog(Context context, @StyleRes int themeResId, boolean cancelable, boolean showAlert, BaseRequest.Builder authenticatedBuilder, CardStateListener cardStateListener) {
        super(context, themeResId, cancelable);
        this.cardStateListener = cardStateListener;
        this.authenticatedBuilder = authenticatedBuilder;
        this.showAlert = showAlert;

    }

    /**
     * Checks run in field order and stop at the first failure; for example, with a minimum of 5, a
     * four-digit current PIN is flagged on the current field even when the new ones are also
     * short. The confirm value is never passed on and only has to equal the new PIN.
     */
    private void applyPassword() {
        if (currentPinEditText.getText().length() < context.getResources().getInteger(R.integer.second_pass_min)) {
            currentPinEditText.requestFocus();
            currentPinEditText.setError(StringUtil.getLetterCountError(context.getResources().getInteger(R.integer.second_pass_min)));

            return;
        }

        if (newPinEditText.getText().length() < context.getResources().getInteger(R.integer.second_pass_min)) {
            newPinEditText.requestFocus();
            newPinEditText.setError(StringUtil.getLetterCountError(context.getResources().getInteger(R.integer.second_pass_min)));

            return;
        }

        if (newPinConfirmEditText.getText().length() < context.getResources().getInteger(R.integer.second_pass_min)) {
            newPinConfirmEditText.requestFocus();
            newPinConfirmEditText.setError(StringUtil.getLetterCountError(context.getResources().getInteger(R.integer.second_pass_min)));

            return;
        }

        if (!newPinEditText.getText().toString().equals(newPinConfirmEditText.getText().toString())) {
            newPinEditText.requestFocus();
            newPinEditText.setError(context.getString(R.string.pin_not_match_error));
            return;
        }

        // The dialog is dismissed before the listener runs.
        dismiss();
        // When the flag is set, both PINs go through convertToEnglishNumbers before being passed
        // on; otherwise the raw text is sent.
        if (context.getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
            cardStateListener.onPinChanged(authenticatedBuilder,
                    StringUtil.convertToEnglishNumbers(currentPinEditText.getText().toString()), StringUtil.convertToEnglishNumbers(newPinEditText.getText().toString()));
        else
            cardStateListener.onPinChanged(authenticatedBuilder,
                    currentPinEditText.getText().toString(), newPinEditText.getText().toString());
    }

    private boolean onPinEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            applyPassword();
            return true;
        } else {
            return false;
        }
    }

    private void onCommitButtonClick(View view) {
        applyPassword();
    }

    @Override
    public void registerWidgets() {
        currentPinEditText = findViewById(R.id.current_password_edit_text);
        newPinEditText = findViewById(com.lannedor.mbank.bankette.R.id.new_password_edit_text);
        newPinConfirmEditText = findViewById(R.id.new_password_confirm_edit_text);
        commitButton = findViewById(R.id.change_pin_commit_button);
        alertTextView = findViewById(R.id.change_password_alert_text_view);
    }

    @Override
    public void setData() {
        super.setData();

        // The 12-character cap applies while typing, and the minimum is checked only on commit.
        currentPinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        newPinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        newPinConfirmEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        alertTextView.setVisibility(showAlert ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListeners() {
        // Only the Done action on the confirm field submits.
        newPinConfirmEditText.setOnEditorActionListener(this::onPinEditorAction);
        commitButton.setOnClickListener(this::onCommitButtonClick);
    }
}
