/*
 * Lets pages open new windows by giving each request a fresh WebView whose PopupWebViewClient
 * sends its navigations to the activity's M view.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class PopupWebChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public PopupWebChromeClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(
            WebView view,
            boolean isDialog,
            boolean isUserGesture,
            Message resultMsg
    ) {

        PopupWebViewClient client = new PopupWebViewClient(this);
        WebView popup = new WebView(activity.M.getContext());
        popup.setWebViewClient(client);

        // The view reaches the opening page through the message's transport once the message is
        // sent; true tells WebView a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();

        return true;
    }

}
