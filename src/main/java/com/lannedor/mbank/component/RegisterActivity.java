/*
 * Hosts the registration flow and opens EnterPhoneNumberFragment on creation. Back on
 * RegisterFragment kills the process. On OpenDepositFragment, back steps through its web view
 * history while the web view can go back, and otherwise uses the default behaviour.
 */
package com.lannedor.mbank.component;

import android.os.Bundle;

import com.lannedor.mbank.R;
import com.lannedor.mbank.fragment.EnterPhoneNumberFragment;
import com.lannedor.mbank.fragment.OpenDepositFragment;
import com.lannedor.mbank.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        if (getVisibleFragment() instanceof RegisterFragment)
            android.os.Process.killProcess(android.os.Process.myPid());
        else if (getVisibleFragment() instanceof OpenDepositFragment){
            // getVisibleFragment is queried again for each check. That works here because the
            // visible fragment does not change in between.
            if (((OpenDepositFragment) getVisibleFragment()).webView.canGoBack())
                getVisibleFragment().onBackPressed();
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openStarterFragment();
    }

    private void openStarterFragment() {
        startFragment(new EnterPhoneNumberFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void setNotificationFromDB() {
    }
}
