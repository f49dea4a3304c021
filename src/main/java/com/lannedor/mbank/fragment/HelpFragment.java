/*
 * Help page (1026): the bank's support line to call, the support chat (ChatSupportActivity, only
 * when the configuration enables it) and the useful links page 1045.
 */
package com.lannedor.mbank.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.ChatSupportActivity;
import com.lannedor.mbank.util.AppPref;

public class HelpFragment extends AppPageFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1026;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.help);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.help_support_tel_text_view)).setText(getString(R.string.bank_support_tel_number));
        // The chat row is hidden while AppPref disables chat support.
        findViewById(R.id.help_chat_support).setVisibility(AppPref.isChatSupportEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListeners() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        findViewById(R.id.help_support_tel_text_view).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.bank_support_tel_number)))));
        findViewById(R.id.help_chat_support).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), ChatSupportActivity.class)));
        // The useful links page is opened by its page id through the activity.
        findViewById(R.id.help_useful_links).setOnClickListener(v -> getBaseActivity().openFragment(1045));
    }
}
