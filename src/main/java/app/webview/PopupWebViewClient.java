package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {

    /**
     * Kept only to reach the activity's main web view.
     */
    public final PopupWebChromeClient owner;

    public PopupWebViewClient(PopupWebChromeClient owner) {
        super();
        this.owner = owner;
    }

    // Navigations from the popup are loaded in the activity's main web view.
    @Override
    public boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request
    ) {
        owner.activity.M.loadUrl(request.getUrl().toString());
        // Returning true stops the popup from loading the URL itself, so the main view navigates
        // instead.
        return true;
    }
}
