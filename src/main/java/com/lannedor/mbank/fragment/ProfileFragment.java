/*
 * Profile page (1027): the registered phone number, national code and name, a form that changes
 * the mobile bank password (UserService.changePassword) or the username (UserService.changeUsername:
 * the new name is kept as the one the app logs in with, and the form starts with it), and logout
 * behind a confirmation.
 * Opened with set_password (an expired password), the form is shown first. logout wipes the
 * stored settings and data and restarts the app at registration.
 */
package com.lannedor.mbank.fragment;

import android.app.Activity;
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
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.ProfileListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ChangePasswordRequest;
import com.lannedor.mbank.network.request.ChangeUsernameRequest;
import com.lannedor.mbank.network.response.ChangePasswordResponse;
import com.lannedor.mbank.network.response.ChangeUsernameResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.MessageToast;
import com.lannedor.mbank.view.dialogs.LogoutConfirmationDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Both forms share the username and current password fields through authenticated(). Only the
 * username form changes what the app stores; the password form only clears its fields.
 */
public class ProfileFragment extends AppPageFragment {
    /**
     * usernameEditText holds the username sent with both requests. After a successful rename it
     * shows the new one.
     */
    private EditText usernameEditText, currentPasswordEditText, newPasswordEditText, newUsernameEditText;
    private boolean setPassword;

    /**
     * Clears every stored preference and the settings held in memory, then starts the app again;
     * with no register status the start screen opens registration.
     */
    public static void logout(Activity activity) {
        // commit() writes synchronously, so the preferences are already empty when the new task
        // starts.
        SharedPreferencesUtil.getEditor().clear().commit();
        SettingManager.setNullInstance("logout");
        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the current task, so back cannot
        // return to the signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1027;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.profile);
    }

    @Override
    public void readArguments() {
        // Only a true "set_password" argument turns it on; no arguments, or a missing key, mean
        // false.
        setPassword = getArguments() != null && getArguments().getBoolean("set_password", false);
    }

    @Override
    public void findViews() {
        usernameEditText = (EditText) findViewById(R.id.username_edit_text);
        currentPasswordEditText = (EditText) findViewById(R.id.current_password_edit_text);
        newPasswordEditText = (EditText) findViewById(R.id.new_password_edit_text);
        newUsernameEditText = (EditText) findViewById(R.id.new_username_edit_text);
    }

    @Override
    public void initViews() {
        SettingManager settingManager = SettingManager.getInstance();
        ((TextView) findViewById(R.id.profile_phone_text_view)).setText(settingManager.getPhoneNumber());
        ((TextView) findViewById(R.id.profile_national_code_text_view)).setText(settingManager.getNationalCode());
        ((TextView) findViewById(R.id.profile_name_text_view)).setText(settingManager.getUserNickname());
        usernameEditText.setText(AuthenticationManager.getInstance().getUsername());
        // For an expired password, focus goes straight to the current password field.
        if (setPassword)
            currentPasswordEditText.requestFocus();
    }

    @Override
    public void setListeners() {
        findViewById(R.id.commit_button).setOnClickListener(v -> changePassword());
        findViewById(R.id.change_username_button).setOnClickListener(v -> changeUsername());
        findViewById(R.id.profile_logout_button).setOnClickListener(v ->
                new LogoutConfirmationDialog(getBaseActivity(), R.layout.logout_confirmation_dialog, true, new ProfileListener() {
                    @Override
                    public void onLogoutConfirmation() {
                        logout(requireActivity());
                    }

                    @Override
                    public void onUsernameChanged(BaseRequest.Builder authenticatedBuilder, String oldUserName, String currentUserName, String currentPassword) {
                    }

                    @Override
                    public void onMobileBankPasswordChanged(BaseRequest.Builder authenticatedBuilder, String oldPass, String newPass) {
                    }
                }).show());
    }

    /**
     * Sent with the current username and password; once the bank takes the new name, the app
     * logs in with it.
     */
    private void changeUsername() {
        // Both names are trimmed before sending, e.g. " ali " is sent as "ali".
        String username = usernameEditText.getText().toString().trim();
        String newUsername = newUsernameEditText.getText().toString().trim();
        // Validates the username, the current password and the new username in that order; the
        // first empty one gets the error and nothing is sent.
        BaseRequest.Builder authenticated = authenticated(newUsernameEditText);
        if (authenticated == null)
            return;
        ChangeUsernameRequest request = new ChangeUsernameRequest.Builder(authenticated)
                .currentUsername(username).newUsername(newUsername).build();
        startProgress();
        ServiceGenerator.getInstance().createService(UserService.class).changeUsername(request)
                .enqueue(new AppCallback<ChangeUsernameResponse>(getBaseActivity(), "change_username") {
                    @Override
                    public void onRequestSuccess(Call<ChangeUsernameResponse> call, Response<ChangeUsernameResponse> response) {
                        // The new name is stored before the isAdded check, so it is kept even if
                        // the page has already gone.
                        AuthenticationManager.getInstance().setUsername(newUsername);
                        if (!isAdded()) return;
                        // The form now starts from the new name, and the typed new name and
                        // password are cleared.
                        usernameEditText.setText(newUsername);
                        newUsernameEditText.setText("");
                        currentPasswordEditText.setText("");
                        new MessageToast(requireContext(), getString(R.string.username_changed)).show(Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * The request's username and current password, once they and the new value are typed;
     * otherwise marks the first empty field and gives null.
     */
    private BaseRequest.Builder authenticated(EditText newValueEditText) {
        for (EditText field : new EditText[]{usernameEditText, currentPasswordEditText, newValueEditText}) {
            String text = field.getText().toString();
            // names are taken trimmed, passwords as typed
            if (TextUtils.isEmpty(field == usernameEditText || field == newUsernameEditText ? text.trim() : text)) {
                field.setError(getString(R.string.empty_error));
                return null;
            }
        }
        // The username is sent trimmed and the password exactly as typed.
        return new BaseRequest.Builder().username(usernameEditText.getText().toString().trim())
                .password(currentPasswordEditText.getText().toString());
    }

    private void changePassword() {
        // The current password goes both into the authenticated builder and into the request's
        // currentPassword field, untrimmed in both places.
        String current = currentPasswordEditText.getText().toString();
        String newPass = newPasswordEditText.getText().toString();
        BaseRequest.Builder authenticated = authenticated(newPasswordEditText);
        if (authenticated == null)
            return;
        ChangePasswordRequest request = new ChangePasswordRequest.Builder(authenticated)
                .currentPassword(current).newPassword(newPass).build();
        startProgress();
        ServiceGenerator.getInstance().createService(UserService.class).changePassword(request)
                .enqueue(new AppCallback<ChangePasswordResponse>(getBaseActivity(), "change_password") {
                    @Override
                    public void onRequestSuccess(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                        // On success only the fields are cleared and a message is shown; the
                        // stored username is left unchanged.
                        if (!isAdded()) return;
                        currentPasswordEditText.setText("");
                        newPasswordEditText.setText("");
                        new MessageToast(requireContext(), getString(R.string.commit_change)).show(Toast.LENGTH_LONG);
                    }
                });
    }
}
