/*
 * First step of registration: asks the SSO server (com.lannedor.sso.Verification, at the
 * sso_server_host_name address) to send a verification code by SMS to the phone number. The bank
 * path also needs the national code; the Asr24 (bankette) path sends the phone number alone.
 */
package com.lannedor.mbank.network.register;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.Utils;
import com.lannedor.sso.Verification;
import com.lannedor.sso.interfaces.IDeclareMobileNumberListener;

/**
 * Holds one registration attempt's values. Both public entry points end in declare, which checks
 * the phone number and then calls the SSO server.
 */
public class RegisterWithNationalCodeService {

    private final Context context;
    private final String phoneNumber;
    private final String nationalCode;
    private final IRegisterWithNationalCodeListener listener;

    public RegisterWithNationalCodeService(Context context, String phoneNumber, String nationalCode, IRegisterWithNationalCodeListener listener) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.nationalCode = nationalCode;
        this.listener = listener;
    }

    public void sendVerificationCodeRequest() {
        // The bank path checks the national code before the phone number. With both empty, the
        // listener hears only about the national code and no request is sent.
        if (TextUtils.isEmpty(nationalCode)) {
            listener.onEmptyParams(context.getString(R.string.national_code_invalid));
            return;
        }
        declare();
    }

    /**
     * The bankette path skips the national code check, so nationalCode may be empty or null here.
     */
    public void sendVerificationCodeRequestBankette() {
        declare();
    }

    private void declare() {
        // An empty or null phone number stops before any Verification is built and is reported
        // through onEmptyParams with a local string.
        if (TextUtils.isEmpty(phoneNumber)) {
            listener.onEmptyParams(context.getString(R.string.phone_number_invalid));
            return;
        }
        // A new Verification is built on each call from the device id and the host string in
        // resources; its four remaining arguments are passed as null.
        Verification verification = new Verification(context, Utils.getDeviceId(context),
                context.getString(R.string.sso_server_host_name), null, null, null, null);
        verification.declareMobileNumber(phoneNumber, new IDeclareMobileNumberListener() {
            @Override
            public void onSuccessfully(Integer mobileValidationCodeId, Integer operationStatus) {
                // The validation code id and operation status from the server are dropped. The
                // listener learns only that the code was sent.
                listener.onSuccess();
            }

            @Override
            public void onEmptyParams(String msg) {
                // The SSO library's own text is passed on unchanged, so onEmptyParams can carry
                // either a local or a server message.
                listener.onEmptyParams(msg);
            }

            @Override
            public void onFailure(String code, String message) {
                // The failure code is dropped and only the message reaches onError.
                listener.onError(message);
            }
        });
    }
}
