/*
 * Singleton that hands screens an authenticated request builder. The mobile-bank username and the
 * customer number (cif) are kept in preferences; the general password and the card PINs only in
 * memory for the running session. generalAuthentication answers onRegisterNotComplete until
 * registration is complete, else onAuthenticationComplete with username and password (or the
 * session id when asked to use it); a page asking with no password held asks the user for it.
 * cardAuthentication answers onCardInformationNotComplete for a card without expiry (or without
 * CVV2 where the app keeps it), else onAuthenticationComplete with the card's data; asked with an
 * OTP title and no PIN held, it first has the bank send the card's one-time password and takes it
 * from the user as the card's PIN.
 */
package com.lannedor.mbank.common;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AbstractActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OTPRequest;
import com.lannedor.mbank.network.response.OTPResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.transaction.BaseTransaction;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.dialogs.CodeEntryDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AuthenticationManager {

    private static final String KEY_USERNAME = "Username";
    private static final String KEY_CIF = "Cif";
    private static AuthenticationManager instance;
    private String generalPassword;
    private final Map<String, String> cardPasswords = new HashMap<>();

    private AuthenticationManager() {
    }

    public static synchronized AuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AuthenticationManager();
        }
        return instance;
    }

    /**
     * Drops the instance and with it the passwords held in memory.
     */
    public static synchronized void setNullInstance() {
        instance = null;
    }

    public String getUsername() {
        return SharedPreferencesUtil.loadString(KEY_USERNAME, "");
    }

    public void setUsername(String username) {
        SharedPreferencesUtil.saveString(KEY_USERNAME, username);
    }

    public String getCif() {
        return SharedPreferencesUtil.loadString(KEY_CIF, null);
    }

    public void setCif(String cif) {
        SharedPreferencesUtil.saveString(KEY_CIF, cif);
    }

    public String getGeneralPassword() {
        return generalPassword;
    }

    public void setGeneralPassword(String generalPassword) {
        this.generalPassword = generalPassword;
    }

    public void removeGeneralPassword() {
        generalPassword = null;
    }

    public void removeCardPassword(String pan) {
        if (pan != null) cardPasswords.remove(pan);
    }

    public void removeAllPasswords() {
        generalPassword = null;
        cardPasswords.clear();
    }

    public void generalAuthentication(AuthenticationListener listener, int requestId) {
        generalAuthentication(listener, requestId, false);
    }

    /**
     * With useSession and a session id held, the builder carries the session id instead of the
     * username and password.
     */
    public void generalAuthentication(AuthenticationListener listener, int requestId, boolean useSession) {
        if (listener == null) return;
        if (!SettingManager.getInstance().isRegisterComplete()) {
            listener.onRegisterNotComplete(requestId, 0L);
            return;
        }
        BaseRequest.Builder builder = new BaseRequest.Builder();
        SessionIdManager sessionIdManager = SessionIdManager.getInstance();
        if (useSession && sessionIdManager.isGeneralSessionIdExist()) {
            builder.sessionId(sessionIdManager.getGeneralSessionId());
        } else if (TextUtils.isEmpty(generalPassword) && listener instanceof Fragment) {
            // A password that isn't held (an offline request clears them) is asked of the user.
            CodeEntryDialog dialog = new CodeEntryDialog(((Fragment) listener).getActivity(), R.layout.code_entry_view, true,
                    password -> listener.onAuthenticationComplete(requestId, builder.username(getUsername()).password(password), 0L));
            EditText entry = dialog.findViewById(R.id.code_entry_edit_text);
            entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            entry.setHint(R.string.mobile_bank_password);
            dialog.show();
            return;
        } else {
            builder.username(getUsername()).password(generalPassword);
        }
        listener.onAuthenticationComplete(requestId, builder, 0L);
    }

    /**
     * The builder carries the username and the given password (the stored one) in place of the
     * session's.
     */
    public void generalAuthentication(AuthenticationListener listener, int requestId, String password) {
        if (listener == null) return;
        if (!SettingManager.getInstance().isRegisterComplete()) {
            listener.onRegisterNotComplete(requestId, 0L);
            return;
        }
        listener.onAuthenticationComplete(requestId, new BaseRequest.Builder().username(getUsername()).password(password), 0L);
    }

    /**
     * otpTitle and extra describe the one-time password step of the card request: with a title
     * (and no PIN held for the card) the bank is asked to send the card's one-time password for
     * the transactionType - with the amount and target of extra when it is the payment - and a
     * dialog titled otpTitle takes it; the builder carries it as the card's PIN.
     */
    public void cardAuthentication(AuthenticationListener listener, AccountCard card, int requestId, String otpTitle,
                                   Object extra, OTPRequest.ClientTransactionType transactionType) {
        if (listener == null || card == null) return;
        long cardId = card.getId() == null ? 0L : card.getId();
        String expireDate = card.getExpireDate();
        String cvv2 = card.getCvv2();
        // A CVV2 is kept on the card only where the app saves it (isSavedCvv2); else the page asks it.
        boolean cvv2Kept = MBankApplication.appContext.getResources().getBoolean(R.bool.isSavedCvv2);
        if (expireDate == null || expireDate.isEmpty() || cvv2Kept && (cvv2 == null || cvv2.isEmpty())) {
            listener.onCardInformationNotComplete(requestId, cardId);
            return;
        }
        BaseRequest.Builder builder = new BaseRequest.Builder().expireDate(expireDate);
        if (!TextUtils.isEmpty(cvv2)) builder.cvv2(cvv2);
        String pin = cardPasswords.get(card.getPan());
        if (pin != null) builder.pin(pin);
        if (pin != null || TextUtils.isEmpty(otpTitle) || !(listener instanceof Fragment)) {
            listener.onAuthenticationComplete(requestId, builder, cardId);
            return;
        }
        OTPRequest.Builder otp = new OTPRequest.Builder().pan(card.getPan())
                .transactionType(transactionType != null ? transactionType.toString() : null);
        if (extra instanceof BaseTransaction) {
            otp.amount(((BaseTransaction) extra).getAmount()).value(((BaseTransaction) extra).getExtraData().get("target_num"));
        }
        AbstractActivity activity = (AbstractActivity) ((Fragment) listener).getActivity();
        ServiceGenerator.getInstance().createService(UserService.class).getCardOtp(otp.build())
                .enqueue(new AppCallback<OTPResponse>(activity, "card_otp") {
                    @Override
                    public void onRequestSuccess(Call<OTPResponse> call, Response<OTPResponse> response) {
                        CodeEntryDialog dialog = new CodeEntryDialog(activity, R.layout.code_entry_view, true, code -> {
                            if (!code.isEmpty())
                                listener.onAuthenticationComplete(requestId, builder.pin(code), cardId);
                        });
                        ((EditText) dialog.findViewById(R.id.code_entry_edit_text)).setHint(otpTitle);
                        dialog.show();
                    }
                });
    }
}
