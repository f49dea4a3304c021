/*
 * Shows a support chat page in a WebView under the shared action bar, which carries a back button.
 * onCreate calls init, which configures the WebView and loads the URL returned by
 * AppPref.getChatSupportUrl. The loading panel is hidden once a page finishes loading. Any SSL
 * error cancels that load, and every link opens inside the same WebView. For file uploads, the
 * chrome client stores the page's callback in mUploadMessage and launches a system picker.
 * onActivityResult then hands the chosen Uri, or null, back to the page and clears the field.
 */
package com.lannedor.mbank.component;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.view.LActionBar;

public class ChatSupportActivity extends AbstractActivity {

    public static final int ACTION_BUTTON_BACK = 1;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private WebView webView;
    private LinearLayout loading;
    /**
     * Holds the page's pending upload callback between onShowFileChooser and onActivityResult. At
     * most one is kept at a time.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_support;
    }

    private void init() {
        webView = (WebView) findViewById(R.id.help_web_view);
        loading = (LinearLayout) findViewById(R.id.ln_loading_help);
        setActionBarVisibility(true);
        setActionBarTitle(getString(R.string.support));
        // The button id is handled by this class's override of dispatchActionButtonSelected.
        addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Blocks http resources from loading inside an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowFileAccess(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        openChatSupport();

    }

    @Override
    public void dispatchActionButtonSelected(int id) {
        switch (id) {
            case ACTION_BUTTON_BACK:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                // Cancelling, or getting no intent, yields null. Passing null to the callback
                // tells the WebView that no file was chosen.
                String dataString = (null != intent && resultCode == RESULT_OK) ? intent.getDataString() : null;
                Uri[] results = null;
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                mUploadMessage.onReceiveValue(results);
                // Cleared so that a later result cannot reach a callback that has already been
                // answered.
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate because it needs the inflated views and the action bar
        // that the base class sets up.
        init();
    }

    public void openChatSupport() {
        String urlString = AppPref.getChatSupportUrl();
        webView.loadUrl(urlString);
        String Tag = "" + urlString;
    }

    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading panel after every finished page. Nothing here shows it again.
            loading.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel stops the load instead of proceeding past the certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every navigation inside this WebView instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // A callback that is still pending gets null first, so the earlier request does not
            // stay unanswered.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Accepts any openable content type. The result comes back through onActivityResult
            // under FILECHOOSER_RESULTCODE. Returning true tells the WebView that the app handles
            // the chooser.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }
}
