/*
 * USSD page (router 1032, page 1035, with a back button only): the one USSD command the app's
 * configuration holds, the emergency charge, with this phone's number and the default amount code
 * filled into its template. The button dials it.
 */
package com.lannedor.mbank.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.util.AppPref;

public class USSDFragment extends AppPageFragment {
    /**
     * Null when no template is configured. The commit button is hidden in that case, so its click
     * listener never runs with a null command.
     */
    private String command;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ussd, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1035;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.sim_charge_title);
    }

    @Override
    public void initViews() {
        String template = AppPref.getEmergencyChargeDefault();
        String phone = SettingManager.getInstance().getPhoneNumber();
        // String.replace changes every occurrence. For example, with phone P and amount code 2,
        // the template "x[mobileNum]y[defaultAmount]" becomes "xPy2", and a null phone simply
        // removes its placeholder.
        command = TextUtils.isEmpty(template) ? null : template
                .replace("[mobileNum]", phone == null ? "" : phone)
                .replace("[defaultAmount]", String.valueOf(AppPref.getEmergencyChargeDefaultAmountCode()));
        ((TextView) findViewById(R.id.ussd_command_text_view)).setText(command == null ? getString(R.string.no_charge_available_for_ussd) : command);
        // The dial button is shown only when there is a command to dial.
        findViewById(R.id.commit_button).setVisibility(command == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListeners() {
        // Each '#' is encoded as %23 because a raw '#' in a tel: URI starts a fragment and would
        // cut the command short. ACTION_VIEW hands the number to the handling app without placing
        // the call directly.
        findViewById(R.id.commit_button).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + command.replace("#", Uri.encode("#"))))));
    }
}
