/*
 * SabzPardaz bills page (1042): the bill service's web page (billInquiryServerUrl of the stored
 * remote configuration) in a WebView, opened with the SabzPardaz access token that SSO gave and
 * SabzPardazUtil keeps. Back goes back inside the page while it can.
 */
package com.lannedor.mbank.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.sabzpardaz.SabzPardazUtil;

import java.util.HashMap;
import java.util.Map;

public class SabzPardazWebViewFragment extends AppPageFragment {
    /**
     * The WebView is this fragment's whole view and is created in onCreateView, so it is null
     * before then, which onBackPressed checks.
     */
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code from the inflater's context rather than inflated from a layout, so nothing
        // wraps it.
        webView = new WebView(inflater.getContext());
        return webView;
    }

    @Override
    public int getFragmentID() {
        return 1042;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.external_bill_payment);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links the page follows load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        SabzPardazUtil util = SabzPardazUtil.getInstance();
        util.init(context.getApplicationContext());
        Map<String, String> headers = new HashMap<>();
        String token = util.getAccessToken();
        // With no access token the page is still loaded, only without the Authorization header.
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", "Bearer " + token);
        webView.loadUrl(AppPref.getBillInquiryServerUrl(), headers);
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // True reports the back press as used up by the page's own history; once the WebView
            // cannot go back, false leaves the back press to the normal handling.
            return true;
        }
        return false;
    }
}
