/*
 * Client of the charge server (charge and internet package products), at the charge address
 * of the remote config.
 * Built like GiftServiceGenerator: Gson, logging, Chuck, 15 s connect and 50 s read timeouts, the
 * pinner when R.bool.certificate_pinning is set, and the default headers on every request.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.security.CertificatePinnerGenerator;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChargeServiceGenerator {

    private static ChargeServiceGenerator instance;
    private OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private Retrofit retrofit;

    private ChargeServiceGenerator() {
        init();
    }

    public static ChargeServiceGenerator getInstance() {
        if (instance == null)
            instance = new ChargeServiceGenerator();
        return instance;
    }

    private void init() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppPref.getChargeBaseUrl())
                .addConverterFactory(GsonConverterFactory.create());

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
            for (Map.Entry header : NetworkUtil.getDefaultHeader().entrySet()) {
                requestBuilder.header("" + header.getKey(), "" + header.getValue());
            }
            requestBuilder.method(original.method(), original.body());
            return chain.proceed(requestBuilder.build());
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
