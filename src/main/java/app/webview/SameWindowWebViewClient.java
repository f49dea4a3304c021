/*
 * Keeps link navigation inside the same WebView instead of handing URLs elsewhere.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SameWindowWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request
    ) {
        view.loadUrl(request.getUrl().toString());
        // False lets WebView continue loading the request itself.
        return false;
    }
}
