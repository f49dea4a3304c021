/*
 * Lazily created singleton that builds one Retrofit instance for the gift host, backed by a single
 * OkHttp client. init runs once from the constructor and sets logging, Chuck inspection, timeouts,
 * optional certificate pinning and a header-adding interceptor; createService then returns
 * Retrofit proxies that all share this client.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.Constants;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.security.CertificatePinnerGenerator;
import com.lannedor.mbank.util.sso.GiftSso;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GiftServiceGenerator {

    private static GiftServiceGenerator instance;
    private OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private Retrofit retrofit;

    private GiftServiceGenerator() {
        init();
    }

    public static GiftServiceGenerator getInstance() {
        if (instance == null)
            instance = new GiftServiceGenerator();
        return instance;
    }

    private void init() {
        // The base URL is read once here, so a later change to the gift host is not seen by this
        // instance.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Constants.getGiftHttpHost())
                .addConverterFactory(GsonConverterFactory.create());

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(BuildConfig.HTTP_LOG_LEVEL);
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(new ChuckInterceptor(MBankApplication.appContext));

        httpClient.connectTimeout(15L, TimeUnit.SECONDS);
        httpClient.readTimeout(50L, TimeUnit.SECONDS);
        // Pinning applies only when the certificate_pinning boolean resource is true.
        if (MBankApplication.appContext.getResources().getBoolean(R.bool.certificate_pinning))
            httpClient.certificatePinner(CertificatePinnerGenerator.createAsr24CertificatePinner());

        // Added after the logging and Chuck interceptors, so as an application interceptor it runs
        // after them and they record the request without these headers.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();

            // header() replaces any value with the same name, so defaults override headers set by
            // the service method, and the Authorization and Client headers below override the
            // defaults.
            for (Map.Entry header : NetworkUtil.getDefaultHeader().entrySet()) {
                requestBuilder.header("" + header.getKey(), "" + header.getValue());
            }
            // The Authorization header is sent only while a token exists; with no token the
            // request goes out without it.
            if (GiftSso.getToken() != null) {
                requestBuilder.header("Authorization", "bearer " + GiftSso.getToken());
            }
            requestBuilder.header("Client", "banket");

            requestBuilder.method(original.method(), original.body());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });

        retrofit = builder.client(httpClient.build()).build();
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

}
