/*
 * Second step of registration (page 1019): the user types the code that the SSO server sent by SMS,
 * or the SMS broadcast hands it in through onVerificationCodeReceived. The code is checked with
 * com.lannedor.sso.Verification against the phone number of EnterPhoneNumberFragment. On success
 * the phone number, national code and token are stored, the register status becomes VERIFIED and
 * the start screen routes the now registered user on.
 */
package com.lannedor.mbank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.ErrorToast;
import com.lannedor.sso.Verification;
import com.lannedor.sso.interfaces.IValidateMobileNumberListener;

/**
 * Phone number and national code arrive as arguments. findViews shows the phoneNumber that
 * readArguments set, so it depends on readArguments having run first.
 */
public class VerificationFragment extends AppPageFragment {
    private String phoneNumber;
    private String nationalCode;
    private EditText codeEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1019;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_name);
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key leaves the field null. onVerified stores the national code only when
            // it is non-null.
            phoneNumber = arguments.getString("phone_number");
            nationalCode = arguments.getString("national_code");
        }
    }

    @Override
    public void findViews() {
        codeEditText = (EditText) findViewById(R.id.verification_code_edit_text);
        ((TextView) findViewById(R.id.verification_phone_text_view)).setText(phoneNumber);
    }

    @Override
    public void setListeners() {
        // The code is trimmed, so spaces around it do not make verification fail.
        findViewById(R.id.commit_button).setOnClickListener(v -> validate(codeEditText.getText().toString().trim()));
    }

    /**
     * The code of the SMS broadcast is shown in the field and checked at once.
     */
    public void onVerificationCodeReceived(String verificationCode) {
        // Before findViews has run, codeEditText is null and an arriving code is dropped. An empty
        // code is ignored, so no empty-field error appears.
        if (TextUtils.isEmpty(verificationCode) || codeEditText == null) return;
        codeEditText.setText(verificationCode);
        validate(verificationCode);
    }

    private void validate(String code) {
        // An empty code marks the field with an error and sends nothing.
        if (TextUtils.isEmpty(code)) {
            codeEditText.setError(getString(R.string.empty_error));
            return;
        }
        startProgress();
        // A new Verification is made for each attempt, using this device's id and the SSO host
        // from resources.
        Verification verification = new Verification(requireContext(), Utils.getDeviceId(requireContext()),
                getString(R.string.sso_server_host_name), null, null, null, null);
        verification.validateMobileNumber(phoneNumber, code, new IValidateMobileNumberListener() {
            @Override
            public void onSuccessfully(String token, Integer operationStatus) {
                finishProgress();
                // The token can be null; onVerified then keeps the stored token as it is.
                onVerified(token);
            }

            @Override
            public void onEmptyParams(String msg) {
                finishProgress();
                // Both failure paths end the progress and show the message for a long time. The
                // field keeps the code so the user can correct it and retry.
                new ErrorToast(msg).show(Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(String code, String message) {
                finishProgress();
                new ErrorToast(message).show(Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Settings are written before the getActivity check, so the VERIFIED status is saved even if
     * the page is detached. The phone is always overwritten, while national code and token are
     * overwritten only when non-null.
     */
    private void onVerified(String token) {
        SettingManager settingManager = SettingManager.getInstance();
        settingManager.setPhoneNumber(phoneNumber);
        if (nationalCode != null)
            settingManager.setNationalCode(nationalCode);
        if (token != null)
            settingManager.setJWToken(token);
        settingManager.setRegisterStatus(RegisterStatus.VERIFIED);
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so back cannot return to
        // the registration pages. The new task begins at SplashActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
