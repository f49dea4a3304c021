/*
 * Car services page (1049): the car services web page (carServicesUrl of the stored remote
 * configuration, else the server address with path_car_services) in a WebView; back goes back
 * inside the page while it can.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;

public class CarWebViewFragment extends AppPageFragment {
    private WebView webView;

    /**
     * The carServicesUrl text of the stored config JSON wins; if the config is missing, empty or
     * not an object, or lacks that key, the server address and path are joined with one slash
     * between them: "base/" and "/cars" give "base/cars", while "base/" and "cars" give
     * "base/cars" as they are.
     */
    static String carServicesUrl(String serverUrl, String path) {
        String json = SharedPreferencesUtil.loadString(AppPref.CONFIG_KEY, null);
        // A config that fails to parse or to read as text throws a RuntimeException, which is
        // dropped so the joined address is used.
        try {
            if (json != null && !json.isEmpty()) {
                JsonElement config = JsonParser.parseString(json);
                if (config.isJsonObject() && config.getAsJsonObject().has("carServicesUrl")
                        && config.getAsJsonObject().get("carServicesUrl").isJsonPrimitive())
                    return config.getAsJsonObject().get("carServicesUrl").getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        if (serverUrl.endsWith("/") && path.startsWith("/"))
            return serverUrl + path.substring(1);
        return serverUrl + path;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_web_view, container, false);
    }

    @Override
    public int getFragmentID() {
        // The router id of this page.
        return 1049;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.car_services);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.car_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(carServicesUrl(AppPref.getBaseUrl(), getString(R.string.path_car_services)));
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page's own history first; once there is none, false is returned
        // and the press is not consumed here.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
