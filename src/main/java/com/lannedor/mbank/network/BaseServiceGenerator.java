/*
 * What the bank's Retrofit clients share, built like GiftServiceGenerator: Gson, logging, Chuck,
 * 15 s connect and 50 s read timeouts, the pinner when R.bool.certificate_pinning is set, and the
 * default headers on every request; replies reach their callbacks on the main thread, as Retrofit
 * hands them on a device. Each client names its address (and may add headers).
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.security.CertificatePinnerGenerator;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

abstract class BaseServiceGenerator {

    private final Retrofit retrofit;

    BaseServiceGenerator(String baseUrl) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(BuildConfig.HTTP_LOG_LEVEL);
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(new ChuckInterceptor(MBankApplication.appContext));

        httpClient.connectTimeout(15L, TimeUnit.SECONDS);
        httpClient.readTimeout(50L, TimeUnit.SECONDS);
        if (MBankApplication.appContext.getResources().getBoolean(R.bool.certificate_pinning))
            httpClient.certificatePinner(CertificatePinnerGenerator.createAsr24CertificatePinner());

        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            for (Map<String, String> headers : headers()) {
                for (Map.Entry header : headers.entrySet()) {
                    requestBuilder.header("" + header.getKey(), "" + header.getValue());
                }
            }
            requestBuilder.method(original.method(), original.body());
            return chain.proceed(requestBuilder.build());
        });

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .client(httpClient.build())
                .build();
    }

    /** The header sets written on each request, in order (a later one overrides an earlier). */
    List<Map<String, String>> headers() {
        return Collections.singletonList(NetworkUtil.getDefaultHeader());
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
