/*
 * Terms of the online deposit opening (builds with open_deposit). Once the user accepts them the
 * opening starts in the Flutter module.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.OpenDepositUtil;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.view.ErrorToast;

/**
 * The page has no id override or state of its own: the checkbox is the only gate before the
 * opening starts.
 */
public class OpenDepositTermsFragment extends AppPageFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_deposit_terms, container, false);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.account_opening);
    }

    @Override
    public void setListeners() {
        // The checkbox is read when the button is tapped, so its state at that moment decides the
        // outcome.
        CheckBox rules = (CheckBox) findViewById(R.id.rules);
        findViewById(R.id.commit_button).setOnClickListener(v -> {
            // An unchecked box shows the error toast and leaves the user on the terms page.
            if (!rules.isChecked()) {
                new ErrorToast(getString(R.string.accept_terms_to_continue)).show(Toast.LENGTH_LONG);
                return;
            }
            // Every tap with the box checked calls openDeposit again with the hosting activity.
            OpenDepositUtil.openDeposit(requireActivity());
        });
    }
}
