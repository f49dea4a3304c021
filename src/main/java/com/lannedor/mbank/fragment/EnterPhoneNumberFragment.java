/*
 * Collects a phone number and a national code, validates them, makes sure SMS read/receive
 * permissions are granted where needed, then sends a verification-code request through
 * RegisterWithNationalCodeService and, on success, opens fragment 1019 with the entered values.
 * The apply button and the keyboard Done action both lead to applyPhoneNumber, which calls
 * checkPermission. If permissions are missing, a dialog is shown, and its button triggers the
 * system permission request; sending then resumes from onRequestPermissionsResult. The
 * phoneNumber, nationalCode and alertDialog fields are shared between these steps, and the
 * is_asr24_services flag picks one of two request paths.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AnalyticsUtil;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.network.register.IRegisterWithNationalCodeListener;
import com.lannedor.mbank.network.register.RegisterWithNationalCodeService;
import com.lannedor.mbank.util.KeyboardUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.PermissionUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.alert.AlertClickListener;
import com.lannedor.mbank.view.dialogs.AlertDialog;
import com.google.android.material.snackbar.Snackbar;

public class EnterPhoneNumberFragment extends AppPageFragment {
    /**
     * Request code passed to requestPermissions in the dialog listener and matched in
     * onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 101;
    private EditText phoneEditText;
    private EditText nationalCodeEditText;
    private Button applyButton;
    private CustomTextView enterAppCaption;
    private CustomButton openDepositButton;
    private CustomTextView openDepositHint;
    private View seperatorView;
    private AlertClickListener permissionAlertClickListener;
    /**
     * Captured from the edit texts in applyPhoneNumber and read later by the send methods and the
     * verification bundle, so a request uses the values of the last apply attempt, not the current
     * field text.
     */
    private String phoneNumber, nationalCode;
    private InputMethodManager inputMethodManager;
    /**
     * Stays false unless the fragment arguments set it; it is forwarded unchanged to the
     * verification fragment.
     */
    private boolean openDepositRequest = false;
    /**
     * Holds whichever dialog was built last (permission reason or go-to-settings); the same field
     * is dismissed by click handlers and in onDestroy.
     */
    private AlertDialog alertDialog;


    /**
     * Fragment arguments;
     */

    @Override
    public void applyFragmentArguments() {
        super.applyFragmentArguments();
        // Only the "open_deposit_request" key is read; missing arguments or a missing key leave
        // the flag false.
        if (getArguments() != null){
            openDepositRequest = getArguments().getBoolean("open_deposit_request", false);
        }
        // The open-deposit button, hint, caption and separator are hidden when the screen is
        // reached from the open-deposit flow; these views are assigned only in initViews, so that
        // must have run before this.
        if (openDepositRequest) {
            openDepositButton.setVisibility(View.GONE);
            openDepositHint.setVisibility(View.GONE);
            enterAppCaption.setVisibility(View.GONE);
            seperatorView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_name);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public void initViews() {
        phoneEditText = findViewById(R.id.phone_edit_text);
        // The national-code field is looked up through the com.lannedor.mbank.bankette.R class, unlike
        // the other views.
        nationalCodeEditText =  findViewById(com.lannedor.mbank.bankette.R.id.national_code_edit_text);
        applyButton =  findViewById(R.id.apply_phone_button);
        openDepositButton = findViewById(R.id.open_deposit_button);
        openDepositHint = findViewById(R.id.open_deposit_hint);
        enterAppCaption = findViewById(R.id.enter_app_caption);
        seperatorView = findViewById(R.id.separator_view);

        // The national-code field and its message are forced visible, whatever the layout says;
        // IME_ACTION_NEXT on the phone field makes its key move focus instead of submitting, since
        // checkKeyboardAction accepts only Done.
        nationalCodeEditText.setVisibility(View.VISIBLE);
        findViewById(R.id.national_code_msg_view).setVisibility(View.VISIBLE);
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // show alert to permission request
        permissionAlertClickListener = new AlertClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick() {
                // close alert
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                EnterPhoneNumberFragment.this.requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, PERMISSIONS_REQUEST_READ_SMS);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onSkip() {

            }
        };
    }

    @Override
    public void initListeners() {
        // Both fields route through checkKeyboardAction, so Done on either field and the apply
        // button share applyPhoneNumber.
        phoneEditText.setOnEditorActionListener(this::onPhoneEditorAction);
        nationalCodeEditText.setOnEditorActionListener(this::onNationalCodeEditorAction);
        applyButton.setOnClickListener(this::onApplyClicked);
        openDepositButton.setOnClickListener(this::onOpenDepositClicked);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_phone_number, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it does not stay attached after the fragment is
        // destroyed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted; nothing is logged or sent, and the
        // user must press apply again.
        if (grantResults.length == 0) {
            //Request for permission has been cancelled, so the array is empty.
        } else if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            try
            {
                // Only the first result, READ_SMS as ordered in the request, is logged; logging
                // errors are swallowed so they cannot stop the send below.
                logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2(grantResults[0] == PackageManager.PERMISSION_GRANTED ? "permission_granted" : "permission_denied", "mobile_number", "read_sms"));
            }
            catch(Exception ex) { }
            // Called whether or not permission was granted; sendVerificationCodeRequest itself
            // returns early when sms_retriever_enabled is on and a permission is still missing, so
            // a denial blocks sending only in that configuration.
            sendVerificationCodeRequest();

            // If the rationale check is false for either permission and READ_SMS was denied, the
            // system will likely not prompt again (for example after "don't ask again"). So a
            // dialog is shown whose button opens the app settings via PermissionUtil; a plain
            // denial with rationale true for both shows nothing.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.READ_SMS)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.RECEIVE_SMS)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    alertDialog = new AlertDialog(context, R.layout.alert_view, true, new AlertClickListener() {
                        @Override
                        public void onClick() {
                            // close alert
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                                PermissionUtil.getInstance().goToSettings(EnterPhoneNumberFragment.this);
                            }
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onSkip() {
                        }
                    }, getString(R.string.permission_in_setting),
                            getString(R.string.permission_request),
                            getString(R.string.setting),
                            R.drawable.ic_key_black_24dp);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setActionBarDisable(true);
        super.onViewCreated(view, savedInstanceState);

        // The manager fetched here is used by applyPhoneNumber to hide the keyboard, so
        // applyPhoneNumber relies on this having run; getActivity() must be non-null at this
        // point.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The screen opens with the keyboard closed and the phone field unfocused.
        KeyboardUtil.closeKeyboard(getContext(), phoneEditText);
        phoneEditText.clearFocus();
    }


    /**
     * Input edit text listeners;
     */

    private boolean onPhoneEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The view and key event are ignored; only the action id decides.
        return checkKeyboardAction(i);
    }

    private boolean onNationalCodeEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return checkKeyboardAction(i);
    }


    /**
     * Button listeners;
     */

    private void onApplyClicked(View view) {
        // Logged before validation, so rejected attempts are recorded as well.
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("apply_phone_number", "apply_button", null));
        applyPhoneNumber();
    }

    private void onOpenDepositClicked(View view) {
        // The first flag wins: if both booleans are true only OpenDepositFragment opens, and if
        // neither is true the click does nothing.
        if (MBankApplication.appContext.getResources().getBoolean(R.bool.parsian_open_deposit)) {
            startFragment(new OpenDepositFragment());
        } else if (MBankApplication.appContext.getResources().getBoolean(R.bool.open_deposit)) {
            startFragment(new OpenDepositTermsFragment());
        }
    }


    /**
     * Business logic;
     */

    private void applyPhoneNumber() {
        phoneNumber = phoneEditText.getText().toString();
        // The length check runs first, so the two-character substring below cannot go out of range
        // as long as phone_number_length is at least 2. With a length of 11, "0912345678" fails
        // here, while "08123456789" passes but fails the prefix check.
        if (phoneNumber.length() < getResource().getInteger(R.integer.phone_number_length)) {
            phoneEditText.requestFocus();
            phoneEditText.setError(getString(R.string.phone_number_invalid));
            return;
        }
        // The first two characters must be exactly "09"; the pattern has no wildcards, so matches
        // compares them literally.
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.substring(0, 2).matches("09")) {
            phoneEditText.requestFocus();
            phoneEditText.setError(getString(R.string.phone_number_invalid));
            return;
        }

        // The national code is trimmed but the phone number is not, so spaces count toward the
        // phone length; for the code only the length of exactly 10 is checked here.
        nationalCode = nationalCodeEditText.getText().toString().trim();
        if (nationalCode.length() != 10) {
            nationalCodeEditText.requestFocus();
            nationalCodeEditText.setError(getString(R.string.national_code_invalid));
            return;
        }
        // The keyboard is hidden for both fields because either may hold focus when submitting.
        inputMethodManager.hideSoftInputFromWindow(nationalCodeEditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);

        // A false result means a dialog is now showing; sending then continues from
        // onRequestPermissionsResult after the user answers.
        if (checkPermission())
            sendVerificationCodeRequest();
    }

    private boolean checkKeyboardAction(int keyActionId) {
        // Returning true consumes Done; false lets the system handle other actions such as Next.
        if (keyActionId == EditorInfo.IME_ACTION_DONE) {
            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("apply_phone_number", "phone_edittext_ime_action_done", null));
            applyPhoneNumber();
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    private Boolean checkPermission() {
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("request_permissions", "mobile_number", "read_sms"));
                if (getResources().getBoolean(R.bool.sms_retriever_enabled)) {
                    alertDialog = new AlertDialog(context, R.layout.dialog_sms, true, permissionAlertClickListener,
                            getString(R.string.sms_permission_reason),
                            getString(R.string.permission_request),
                            getString(R.string.continuation),
                            R.drawable.outline_message);
                } else {
                    alertDialog = new AlertDialog(context, R.layout.alert_view, true, permissionAlertClickListener,
                            getString(R.string.sms_permission_reason),
                            getString(R.string.permission_request),
                            getString(R.string.got_it),
                            R.drawable.ic_key_black_24dp);
                }
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * channelName is used only as the event label; the bundle carries phone, national code and the
     * deposit flag to the fragment opened with id 1019.
     */
    private void openVerificationFragmentWithChannel(String channelName) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("open_verification_fragment_with_channel", channelName, null));
        AnalyticsUtil.trackPhoneAndNationalCodeSuccessfulSend();
        Bundle extraArgument = new Bundle();
        extraArgument.putString("phone_number", phoneNumber);
        extraArgument.putString("national_code", nationalCode);
        extraArgument.putBoolean("open_deposit_request", openDepositRequest);

        fragmentCommandListener.openFragment(1019, extraArgument);
    }

    /**
     * Request listeners;
     */

    @SuppressLint("NewApi")
    private void sendVerificationCodeRequest() {
        // Mirrors checkPermission: with sms_retriever_enabled on API 23+ and either permission
        // missing, it returns silently without a request; with the flag off, permissions are not
        // required to send.
        if (getResources().getBoolean(R.bool.sms_retriever_enabled) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // The is_asr24_services flag diverts to the alternate path before the event log and
        // network check here; that path does its own.
        if (getResources().getBoolean(R.bool.is_asr24_services)) {
            sendVerificationCodeRequest_bankette();
            return;
        }
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("send_verification_code_request", "mobile_number", null));
        // Offline returns before startProgress, so nothing needs undoing.
        if (!NetworkUtil.isInternetConnected(getActivity(), view)) {
            return;
        }
        AnalyticsUtil.trackPhoneAndNationalCodeSendButton();
        startProgress();
        // Phone and national code are stored before the request, so they stay saved even if it
        // fails.
        SettingManager.getInstance().setPhoneNumber(phoneNumber);
        SettingManager.getInstance().setNationalCode(nationalCode);
        RegisterWithNationalCodeService registerWithNationalCodeService = new RegisterWithNationalCodeService(networkContext, phoneNumber, nationalCode, new IRegisterWithNationalCodeListener() {
            @Override
            public void onSuccess() {
                finishProgress();
                navigateToVerification(EnterPhoneNumberFragment.this, "send_verification_code_request");
            }

            @Override
            public void onEmptyParams(String errorMessage) {
                finishProgress();
            }

            @Override
            public void onError(String errorMessage) {
                finishProgress();
                // A null or empty message is replaced by the null_response string; the indefinite
                // snack stays until dismissed.
                SnackUtil.makeSnackBar(context, view, Snackbar.LENGTH_INDEFINITE, SnackType.ERROR
                        , (TextUtils.isEmpty(errorMessage) ? getString(R.string.null_response) : errorMessage));
            }

        });
        registerWithNationalCodeService.sendVerificationCodeRequest();
    }

    /**
     * Alternate request path: it stores only the phone number and calls
     * sendVerificationCodeRequestBankette. Every callback stops the progress indicator, and
     * empty-params is reported like an error.
     */
    private void sendVerificationCodeRequest_bankette() {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("send_verification_code_request_bankette", "mobile_number", null));
        if (!NetworkUtil.isInternetConnected(getActivity(), view)) {
            return;
        }
        AnalyticsUtil.trackPhoneAndNationalCodeSendButton();
        startProgress();
        SettingManager.getInstance().setPhoneNumber(phoneNumber);
        RegisterWithNationalCodeService registerWithNationalCodeService = new RegisterWithNationalCodeService(networkContext, phoneNumber, nationalCode, new IRegisterWithNationalCodeListener() {
            @Override
            public void onSuccess() {
                finishProgress();
                navigateToVerification(EnterPhoneNumberFragment.this, "send_verification_code_request_bankette");
            }

            @Override
            public void onEmptyParams(String errorMessage) {
                // Logging is wrapped so a failure there cannot skip finishProgress or the snack.
                try{logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomError("declare_mobile_number", CustomEvent.ErrorType.ERROR.name(), errorMessage, null));} catch (Exception e){}
                finishProgress();
                SnackUtil.makeSnackBar(context, view, Snackbar.LENGTH_INDEFINITE, SnackType.ERROR
                        , (TextUtils.isEmpty(errorMessage) ? getString(R.string.null_response) : errorMessage));
            }

            @Override
            public void onError(String errorMessage) {
                finishProgress();
                try{logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomError("declare_mobile_number", CustomEvent.ErrorType.ERROR.name(), errorMessage, null));} catch (Exception e){}
                SnackUtil.makeSnackBar(context, view, Snackbar.LENGTH_INDEFINITE, SnackType.ERROR
                        , (errorMessage == null || TextUtils.isEmpty(errorMessage)) ? getString(R.string.null_response) : errorMessage);
            }
        });
        registerWithNationalCodeService.sendVerificationCodeRequestBankette();
    }

    /**
     * Static helper that takes the fragment explicitly; eventName becomes the channel label logged
     * on navigation.
     */
    private static void navigateToVerification(EnterPhoneNumberFragment enterPhoneNumberFragment, String eventName) {
        enterPhoneNumberFragment.openVerificationFragmentWithChannel(eventName);
    }
}
