/*
 * Stand-in for io.flutter.plugins.urllauncher.WebViewActivity of the Flutter url_launcher plugin (not
 * served): the activity that shows a link in its own WebView. The plugin's shrunk build names that
 * WebView field M, and the glue reads it by that name.
 */
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    public WebView M;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        M = new WebView(this);
        setContentView(M);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            M.loadUrl(url);
        }
    }
}
