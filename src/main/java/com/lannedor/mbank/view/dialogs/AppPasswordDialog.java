/*
 * A bottom-sheet dialog that either sets a first app lock password or changes an existing one.
 * setData decides which mode applies. The commit button or the Done key on the confirm field runs
 * changePassword, and only a fully valid entry reaches IAppLockListener.onAppPasswordChanged,
 * after which the dialog shows a snackbar and dismisses itself. When the dialog is not cancelable,
 * back must be pressed twice within two seconds, and the second press ends the whole process.
 */
package com.lannedor.mbank.view.dialogs;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.IAppLockListener;
import com.lannedor.mbank.util.KeyboardUtil;
import com.lannedor.mbank.util.PasswordUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextInputEditText;

public class AppPasswordDialog extends CustomBottomSheetDialog {
    private CustomTextInputEditText currentPasswordEditText, newPasswordEditText, confirmNewPasswordEditText;
    private View currentPasswordContainer;
    private CustomButton commitButton;
    private BaseActivity context;
    private IAppLockListener settingListener;
    /**
     * Set in setData and read by changePassword, so setData must run before any commit.
     */
    private boolean currentPasswordNeeded;
    private TextView lockDesc, lockTitle;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private View view;
    private boolean cancelable;


    public AppPasswordDialog(BaseActivity context, @StyleRes int themeResId, boolean cancelable, IAppLockListener settingListener, View view) {
        super(context, themeResId, cancelable);
        this.context = context;
        this.settingListener = settingListener;
        this.view = view;
        this.cancelable = cancelable;
    }


    /**
     * Checks stop at the first failure, focusing that field and setting its error, in this order:
     * current password correctness, empty new and confirm fields, current length of at least 4,
     * new and confirm against the resource minimum and maximum, and finally equality.
     */
    private void changePassword() {
        String currentPassword = currentPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String confirmNewPassword = confirmNewPasswordEditText.getText().toString();

        // The current password is verified before any emptiness or length test, so an empty
        // current entry is reported as wrong rather than as too short.
        if (currentPasswordNeeded && !PasswordUtil.getInstance().isCorrectPass(currentPassword, true)) {

            currentPasswordEditText.requestFocus();
            currentPasswordEditText.setError(context.getString(R.string.current_pas_error));
            return;
        }

        if (newPassword.isEmpty()) {

            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(context.getString(R.string.empty_error));
            return;
        }

        if (confirmNewPassword.isEmpty()) {

            confirmNewPasswordEditText.requestFocus();
            confirmNewPasswordEditText.setError(context.getString(R.string.empty_error));
            return;
        }

        // Reached only after isCorrectPass has accepted the current entry.
        if (currentPasswordNeeded && currentPassword.length() < 4) {

            currentPasswordEditText.requestFocus();
            currentPasswordEditText.setError(StringUtil.getMinLetterCountError(4));
            return;
        }

        // Example: with a minimum of 4 and a maximum of 8, "123" fails here on the new field, and
        // "123456789" fails the maximum check below.
        int passMinLen = context.getResources().getInteger(R.integer.mobile_bank_password_min);

        if (newPassword.length() < passMinLen) {

            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(StringUtil.getMinLetterCountError(passMinLen));
            return;
        }

        if (confirmNewPassword.length() < passMinLen) {

            confirmNewPasswordEditText.requestFocus();
            confirmNewPasswordEditText.setError(StringUtil.getMinLetterCountError(passMinLen));
            return;
        }

        int passMaxLen = context.getResources().getInteger(R.integer.mobile_bank_password_max);

        if (newPassword.length() > passMaxLen) {

            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(StringUtil.getMaxLetterCountError(passMaxLen));
            return;
        }

        if (confirmNewPassword.length() > passMaxLen) {

            confirmNewPasswordEditText.requestFocus();
            confirmNewPasswordEditText.setError(StringUtil.getMaxLetterCountError(passMaxLen));
            return;
        }

        // A mismatch is reported on the new-password field, not on the confirm field.
        if (!newPassword.equals(confirmNewPassword)) {
            newPasswordEditText.requestFocus();
            newPasswordEditText.setError(context.getString(R.string.pin_not_match_error));
            return;
        }
        settingListener.onAppPasswordChanged(newPassword);
        // The snackbar text tells apart changing an existing password from setting the first one.
        if (currentPasswordNeeded)
            SnackUtil.makeSnackBar((AppCompatActivity) context, view, 0, SnackType.INFO, context.getResources().getString(R.string.app_password_changed));
        else
            SnackUtil.makeSnackBar((AppCompatActivity) context, view, 0, SnackType.INFO, context.getResources().getString(R.string.app_password_set));
        KeyboardUtil.closeKeyboard(getContext(), newPasswordEditText);
        dismiss();
    }

    private void resetBackPressFlag() {
        doubleBackToExitPressedOnce = false;
    }

    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            changePassword();
            return true;
        } else {
            return false;
        }
    }

    private void onCommitButtonClick(View view) {
        changePassword();
    }

    @Override
    public void onBackPressed() {
        // A cancelable dialog simply closes on back.
        if (!cancelable) {

            // A second press inside the window calls the base handler and then kills this app's
            // process.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();

                android.os.Process.killProcess(android.os.Process.myPid());
            }

            doubleBackToExitPressedOnce = true;
            Activity activity = context;
            Toast.makeText(activity, activity.getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();

            // The Handler is created on the calling thread and clears the flag after 2000 ms, so a
            // later single press starts over.
            new Handler().postDelayed(this::resetBackPressFlag, 2000);
        } else
            dismiss();

    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Both cancel and dismiss report onAppPasswordChangeCancel to the listener.
        settingListener.onAppPasswordChangeCancel();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        Utils.hideKeyboard(context);
        settingListener.onAppPasswordChangeCancel();
    }

    @Override
    public void registerWidgets() {
        View dialogView = b;
        currentPasswordEditText = dialogView.findViewById(R.id.current_password_edit_text);
        newPasswordEditText = dialogView.findViewById(com.lannedor.mbank.bankette.R.id.new_password_edit_text);
        confirmNewPasswordEditText = dialogView.findViewById(com.lannedor.mbank.bankette.R.id.confirm_new_password_edit_text);
        currentPasswordContainer = dialogView.findViewById(R.id.current_password_container);
        commitButton = dialogView.findViewById(com.lannedor.mbank.bankette.R.id.commit_button);
        lockDesc = dialogView.findViewById(R.id.lockDesc);
        lockTitle = dialogView.findViewById(R.id.lockTitle);
    }

    @Override
    public void setData() {
        super.setData();

        // A current password is required when either a normal or a CBC password already exists;
        // otherwise the dialog is in first-set mode and shows the lock description instead.
        currentPasswordNeeded = SettingManager.getInstance().isPasswordExist() || SettingManager.getInstance().isPasswordCBCExist();

        currentPasswordContainer.setVisibility(currentPasswordNeeded ? View.VISIBLE : View.GONE);
        lockDesc.setVisibility(currentPasswordNeeded ? View.GONE : View.VISIBLE);
        lockTitle.setText(currentPasswordNeeded ? context.getString(R.string.change_lock_pass) : context.getString(R.string.set_lock_pass));
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Only the Done action on the confirm field submits; Done on the other fields is not
        // handled here.
        confirmNewPasswordEditText.setOnEditorActionListener(this::onPasswordEditorAction);
        commitButton.setOnClickListener(this::onCommitButtonClick);
    }
}
