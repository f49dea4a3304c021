/*
 * Last step of registration for a verified user who opens no deposit (page 1020, the first page
 * of CompleteRegisterActivity). The user either adds a bank card, which moves the register status
 * to NEED_CARD and opens the card page 1010 (saving the card moves it on to WAIT_FOR_USERNAME), or
 * sets up the mobile bank username and password on page 1067.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.RegisterStatus;

public class RegisterFragment extends AppPageFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1020;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_name);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.register_add_card_button).setOnClickListener(v -> {
            SettingManager.getInstance().setRegisterStatus(RegisterStatus.NEED_CARD);
            getBaseActivity().openFragment(1010);
        });
        findViewById(R.id.register_setup_mobile_bank_button).setOnClickListener(v -> getBaseActivity().openFragment(1067));
    }
}
