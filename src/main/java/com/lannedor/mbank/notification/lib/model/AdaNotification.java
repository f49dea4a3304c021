/*
 * Client of the bank's push server. It registers this device's Firebase token together with the
 * user (phone number, user identifier, app and OS version, device id) and reports the outcome to
 * the caller. The last registration is kept, so a token that Firebase renews later is sent again
 * on the same terms.
 */
package com.lannedor.mbank.notification.lib.model;

import android.content.Context;
import android.text.TextUtils;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.util.security.CertificatePinnerGenerator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdaNotification {

    private static final String REGISTER_PATH = "AdaNotification/register";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Hears whether the push server took the registration, with the HTTP status code or null when
     * no answer came.
     */
    public interface RegisterListener {
        void onResult(boolean success, Long statusCode);
    }

    private final String host;
    private final boolean pinning;

    /**
     * Uses the push server of the last registration, or the configured one when there was none.
     */
    public AdaNotification() {
        Context context = MBankApplication.appContext;
        String storedHost = SharedData.getHost(context);
        if (storedHost != null) {
            host = storedHost;
            pinning = SharedData.isPinning(context);
        } else {
            host = context.getString(R.string.payamad_host_name);
            pinning = context.getResources().getBoolean(R.bool.certificate_pinning);
        }
    }

    public AdaNotification(String host, boolean pinning) {
        this.host = host;
        this.pinning = pinning;
    }

    /**
     * Registers the user unless the current token is already registered; the token is asked of
     * Firebase when none is stored yet.
     */
    public void init(Context context, UserData userData, String appVersion, String osVersion, String deviceId, RegisterListener listener) {
        String token = SharedData.getFcmToken(context);
        if (token != null && SharedData.isUserRegistered(context)) {
            SharedData.setLastRegistration(context, host, pinning, registration(userData, appVersion, osVersion, deviceId, token).toString());
            report(listener, true, null);
            return;
        }
        withToken(context, token, t -> register(context, registration(userData, appVersion, osVersion, deviceId, t), listener), listener);
    }

    /**
     * Sends the current token again for a user whose identifier changed, whatever was registered
     * before.
     */
    public static void refreshToken(Context context, UserData userData, String appVersion, String osVersion, String deviceId, RegisterListener listener) {
        AdaNotification adaNotification = new AdaNotification();
        SharedData.setUserRegistered(context, false);
        adaNotification.withToken(context, SharedData.getFcmToken(context),
                t -> adaNotification.register(context, adaNotification.registration(userData, appVersion, osVersion, deviceId, t), listener), listener);
    }

    /**
     * Called with a token Firebase renewed: the last registration is sent again with it. Without an
     * earlier registration the dashboard registers the user on its next start.
     */
    public void updateFcmToken(Context context, String token) {
        String last = SharedData.getLastRegistration(context);
        if (last == null)
            return;
        JsonObject body = new Gson().fromJson(last, JsonObject.class);
        body.addProperty("token", token);
        register(context, body, null);
    }

    private interface TokenReady {
        void onToken(String token);
    }

    private void withToken(Context context, String token, TokenReady ready, RegisterListener listener) {
        if (!TextUtils.isEmpty(token)) {
            ready.onToken(token);
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                    SharedData.setFcmToken(context, task.getResult());
                    ready.onToken(task.getResult());
                } else {
                    AppLog.logE("AdaNotification", "no push token");
                    report(listener, false, null);
                }
            });
        } catch (Exception e) {
            AppLog.logE("AdaNotification", String.valueOf(e));
            report(listener, false, null);
        }
    }

    private JsonObject registration(UserData userData, String appVersion, String osVersion, String deviceId, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("phoneNumber", userData.getPhoneNumber());
        body.addProperty("applicationId", userData.getApplicationId());
        body.addProperty("userIdentifierId", userData.getUserIdentifierId());
        body.add("debugParams", new Gson().toJsonTree(userData.getDebugParams()));
        body.addProperty("appVersion", appVersion);
        body.addProperty("osVersion", osVersion);
        body.addProperty("deviceId", deviceId);
        body.addProperty("platform", "android");
        return body;
    }

    private String baseUrl() {
        String base = host.contains("://") ? host : "https://" + host;
        return base.endsWith("/") ? base : base + "/";
    }

    private void register(Context context, JsonObject body, RegisterListener listener) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);
        if (pinning)
            client.certificatePinner(CertificatePinnerGenerator.createAsr24CertificatePinner());
        Request request = new Request.Builder()
                .url(baseUrl() + REGISTER_PATH)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        client.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(listener, false, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = response.isSuccessful();
                response.close();
                if (success) {
                    SharedData.setUserRegistered(context, true);
                    SharedData.setLastRegistration(context, host, pinning, body.toString());
                }
                report(listener, success, (long) response.code());
            }
        });
    }

    private static void report(RegisterListener listener, boolean success, Long statusCode) {
        if (listener != null)
            listener.onResult(success, statusCode);
    }
}
