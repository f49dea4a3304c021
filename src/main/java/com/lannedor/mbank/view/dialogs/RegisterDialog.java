/*
 * Collects a username and password in a bottom sheet and reports them to a RegisterViewListener,
 * along with cancel and forgot-password requests. The listener is supplied through a setter after
 * construction rather than through the constructor. registerWidgets finds the views and may relax
 * the username key handling, setData configures the password widget, and setListeners sends Done
 * and the login button to one check. Both fields are trimmed before the check, and only non-empty
 * values reach the listener.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.RegisterViewListener;
import com.lannedor.mbank.view.PasswordValidationView;

public class RegisterDialog extends CustomBottomSheetDialog {
    private View forgotButton;
    private Button cancelButton, loginButton;
    private PasswordValidationView passwordContainerCurrent;
    private EditText usernameEditText;
    private RegisterViewListener registerViewListener;

    public RegisterDialog(Context context, int themeResId, boolean isCancelable) {
        super(context, themeResId, isCancelable);
    }

    @Override
    public void registerWidgets() {
        usernameEditText = findViewById(com.lannedor.mbank.bankette.R.id.username_edit_text);
        passwordContainerCurrent = findViewById(R.id.password_layout_container_current);
        loginButton = findViewById(R.id.login_button);
        cancelButton = findViewById(R.id.cancel_button);
        forgotButton = findViewById(com.lannedor.mbank.bankette.R.id.forgot);

        // When the resource flag is off, the username field gets the platform's general
        // TextKeyListener in place of its current key listener.
        if (!activity.getResources().getBoolean(R.bool.force_username_constraint))
            usernameEditText.setKeyListener(TextKeyListener.getInstance());
    }

    @Override
    public void setData() {
        super.setData();
        passwordContainerCurrent.setVisibilityQaBtn(false);
        passwordContainerCurrent.setIconVisibilty(false);
        passwordContainerCurrent.setHint(activity.getResources().getString(R.string.account_password));
        // Uses the older password maximum resource, unlike the PIN dialogs, which use
        // mobile_bank_password_max.
        passwordContainerCurrent.setMaxLength(activity.getResources().getInteger(R.integer.mobile_bank_password_max_old));
        // The keyboard mode is changed only when the new password style flag is on; otherwise the
        // widget keeps its default.
        if (getContext().getResources().getBoolean(R.bool.new_mobilebank_pass_style_enabled))
            passwordContainerCurrent.setKeyboardMode(false);
    }

    @Override
    public void setListeners() {
        // The Done action is taken from the inner password EditText, so pressing Done after typing
        // the password submits the form.
        passwordContainerCurrent.getPasswordEt().setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
        loginButton.setOnClickListener(v -> handleLoginClick(v));
        cancelButton.setOnClickListener(v -> handleCancelClick(v));
        forgotButton.setOnClickListener(v -> handleForgotClick(v));
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
            return true;
        }
        return false;
    }

    private void handleLoginClick(View v) {
        login();
    }

    private void handleCancelClick(View v) {
        registerViewListener.onCancel();
    }

    /**
     * Trimming happens before the empty checks, so a username of three spaces becomes "" and
     * triggers the empty error on the username field. The username is checked first, and only one
     * error is shown at a time.
     */
    private void login() {
        String username = usernameEditText.getText().toString().trim();
        String password = passwordContainerCurrent.getPasswordEt().getText().toString().trim();
        if (username.isEmpty()) {
            usernameEditText.requestFocus();
            usernameEditText.setError(activity.getString(R.string.empty_error));
        } else if (password.isEmpty()) {
            passwordContainerCurrent.getPasswordEt().requestFocus();
            passwordContainerCurrent.getPasswordEt().setError(activity.getString(R.string.empty_error));
        } else {
            // Login is the only path that checks for a null listener; with none set, valid input
            // is simply dropped.
            if (registerViewListener != null)
                registerViewListener.onLoginClicked(username, password);
        }
    }

    private void handleForgotClick(View v) {
        registerViewListener.onForgot();
    }

    /**
     * Replaces any earlier listener, and all three actions (login, cancel, forgot) go to it.
     */
    public void setRegisterViewListener(RegisterViewListener registerViewListener) {
        this.registerViewListener = registerViewListener;
    }
}
