/*
 * Reads named JSON objects (remote configuration) from the cloud endpoint of the bank server:
 * GET <host>cloud/<name>. getObjectAsync parses the reply into the given class and answers on the
 * main thread; a non-2xx reply comes back as an unsuccessful Response without a body, and a
 * transport or parse error as onFailure.
 */
package com.lannedor.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lannedor.checkversionclient.IResponseCallback;
import com.lannedor.checkversionclient.Response;
import com.lannedor.mbank.common.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class Cloud {

    private static final String CLOUD_PATH = "cloud";
    /**
     * Created on the first getInstance call and then shared, so every request goes through the
     * same OkHttp client and its connection pool.
     */
    private static Cloud instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * Every callback is posted through this handler, whether the call succeeded or failed, so
     * callers may update views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Cloud() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The context argument is never read; every caller gets the one instance.
     */
    public static synchronized Cloud getInstance(Context context) {
        if (instance == null)
            instance = new Cloud();
        return instance;
    }

    private HttpUrl getObjectUrl(String name) {
        HttpUrl base = HttpUrl.get(Constants.getHttpHost());
        // addPathSegment appends after the host's own path and encodes a slash in name as %2F, so
        // name always stays a single segment; a host ending in "/" gives host + "cloud/" + name.
        return base.newBuilder().addPathSegment(CLOUD_PATH).addPathSegment(name).build();
    }

    public <T> void getObjectAsync(String name, final Class<T> type, final IResponseCallback<T> callback) {
        Request request;
        try {
            // Building the URL throws on a malformed host; that error still reaches the caller
            // only through onFailure on the main thread, never as an exception.
            request = new Request.Builder().url(getObjectUrl(name)).build();
        } catch (RuntimeException e) {
            postFailure(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final Response<T> result;
                try {
                    T body = null;
                    ResponseBody responseBody = response.body();
                    // A 2xx reply with no body, and any non-2xx reply, give a Response whose body
                    // is null.
                    if (response.isSuccessful() && responseBody != null)
                        body = gson.fromJson(responseBody.string(), type);
                    result = new Response<>(response.code(), body);
                } catch (Exception e) {
                    postFailure(callback, e);
                    return;
                } finally {
                    // Runs on every path, including a parse failure, so the connection is always
                    // released.
                    response.close();
                }
                // result is built in full before posting, so the callback sees a finished object
                // after the response is closed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    private <T> void postFailure(final IResponseCallback<T> callback, final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(throwable);
            }
        });
    }
}
