/*
 * Receipt of an online deposit opening (page 1081), opened by the Flutter module when the opening
 * is done. It shows the stored opening status; the button goes to the main screen.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.OpenDepositStatus;

public class ReceiptOpenDepositFragment extends AppPageFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt_open_deposit, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1081;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.online_deposit_is_done);
    }

    @Override
    public void initViews() {
        // Read each time initViews runs, so the receipt shows whatever opening status is stored
        // when the view is set up.
        String status = SettingManager.getInstance().getOpenDepositStatus();
        // The constant's name is compared against the stored string, so a null or any other stored
        // status gives false and the shorter completion title; only the exact MOBILE_DONE text
        // picks the all-actions title.
        boolean allDone = OpenDepositStatus.MOBILE_DONE.name().equals(status);
        ((TextView) findViewById(R.id.receipt_title_text_view)).setText(
                allDone ? R.string.online_deposit_complte_all_action : R.string.online_deposit_complte);
        ((TextView) findViewById(R.id.receipt_status_text_view)).setText(status == null ? "" : status);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.commit_button).setOnClickListener(v -> startMainActivity());
    }
}
