/*
 * Client of the bank API for every call made after the key exchange. Built like
 * GiftServiceGenerator (Gson, logging, Chuck, timeouts, pinner, default headers); in addition,
 * when encryption is on for the bank host and the symmetric key has been sent, the JSON body is
 * sent AES-encrypted with the symmetric key (Base64 text, the device named by its mobile) and a
 * reply that the bank encrypted is decrypted before Gson reads it. The Encryption_Enabled header
 * tells the bank which form the body has. A reply that the stored key cannot decrypt means the
 * keys are out of step, so it is answered locally as SymmetricKeyNotSentResponse (error 9), which
 * makes the caller redo the key exchange.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.Constants;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.network.request.SymmetricKeyNotSentResponse;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.security.CertificatePinnerGenerator;
import com.google.gson.Gson;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    public static final String ENCRYPTION_HEADER = "Encryption_Enabled";
    public static final String MOBILE_HEADER = "Mobile";

    public static final ServiceGenerator instance = new ServiceGenerator();
    private OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private Retrofit retrofit;

    private ServiceGenerator() {
        init();
    }

    public static ServiceGenerator getInstance() {
        return instance;
    }

    /**
     * The payload encryption applies to the bank API host (Constants.getHttpHost()) only.
     */
    public static boolean isEnableEncryption(String host) {
        return host != null && host.equals(Constants.getHttpHost());
    }

    private void init() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Constants.getHttpHost())
                // Replies reach the callbacks on the main thread, as Retrofit does on a device.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create());

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(BuildConfig.HTTP_LOG_LEVEL);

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
            String symmetricKey = AppPref.getSymmetricKey();
            boolean encrypt = isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent() && symmetricKey != null;
            requestBuilder.header(ENCRYPTION_HEADER, String.valueOf(encrypt));
            if (!encrypt) {
                requestBuilder.method(original.method(), original.body());
                return chain.proceed(requestBuilder.build());
            }

            SecretKeySpec key = new SecretKeySpec(symmetricKey.getBytes(StandardCharsets.UTF_8), "AES");
            String mobile = SettingManager.getInstance().getPhoneNumber();
            requestBuilder.header(MOBILE_HEADER, mobile != null ? mobile : "");
            RequestBody body = original.body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String encrypted = AES.crypto(key, buffer.readUtf8(), false);
                body = RequestBody.create(encrypted, MediaType.get("text/plain; charset=utf-8"));
            }
            requestBuilder.method(original.method(), body);
            Response response = chain.proceed(requestBuilder.build());

            if (!"true".equals(response.header(ENCRYPTION_HEADER)) || response.body() == null)
                return response;
            String plain = AES.crypto(key, response.body().string(), true);
            if (plain == null) {
                return response.newBuilder()
                        .code(400)
                        .body(ResponseBody.create(new Gson().toJson(new SymmetricKeyNotSentResponse()), MediaType.get("application/json")))
                        .build();
            }
            return response.newBuilder()
                    .body(ResponseBody.create(plain, MediaType.get("application/json")))
                    .build();
        });
        // Logging and Chuck come after the encryption, so they see the wire form.
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(new ChuckInterceptor(MBankApplication.appContext));

        retrofit = builder.client(httpClient.build()).build();
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
