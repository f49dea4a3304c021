/*
 * Tells a user whose national code already has an account at the bank that no new deposit is
 * opened (AgreementActivity opens it through AlreadyHaveAccoutActivity). The button closes it.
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
import com.lannedor.mbank.component.AppPageFragment;

public class AlreadyHaveAccountFragment extends AppPageFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_already_have_account, container, false);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.account_opening);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.already_have_account_text_view)).setText(
                getString(R.string.go_to_bank_or_call));
    }

    @Override
    public void setListeners() {
        findViewById(R.id.commit_button).setOnClickListener(v -> requireActivity().finish());
    }
}
