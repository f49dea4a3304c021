/*
 * Online deposit opening in a web page (builds with parsian_open_deposit), at the configured
 * open-deposit address. Back goes back inside the page while it can; RegisterActivity reads
 * webView for that.
 */
package com.lannedor.mbank.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

public class OpenDepositFragment extends AppPageFragment {
    /**
     * Null until initViews runs; onBackPressed checks for that before using it.
     */
    public WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_deposit, container, false);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.account_opening);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.open_deposit_web_view);
        // The loaded page runs with JavaScript on; the annotation above only silences the lint
        // warning.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The base and the path are joined without a separator, so one of them has to supply the
        // slash.
        webView.loadUrl(AppPref.getOpenDepositBaseUrlFromConfig() + getString(R.string.path_web_open_deposit));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press inside the page's history; false lets the host
        // handle it, e.g. closing the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
