/*
 * Network helpers: whether the device is online (optionally telling the user in a snack bar when
 * not), the headers every request to the bank servers carries, and the parsing of error bodies
 * into the bank's BaseResponse, the bill inquiry error and the open-deposit error.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.util.sabzpardaz.logic.billServiceInquiryError.BillServiceInquiryError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * The error body of the open-deposit service.
     */
    public static class OpenDepositError {
        /**
         * Gson fills these by field name from the JSON keys error_code and error_message, so
         * renaming them stops them being read.
         */
        private String error_code;
        private String error_message;

        public String getError_code() {
            return error_code;
        }

        public String getError_message() {
            return error_message;
        }
    }

    /**
     * Checks through the application context.
     */
    public static boolean isInternetConnected() {
        return isInternetConnected(MBankApplication.appContext);
    }

    private static boolean isInternetConnected(Context context) {
        // A null context, a missing connectivity service or no active network all count as
        // offline.
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // True when the active network declares the internet capability; this does not prove that
        // traffic actually gets through.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * When offline, a snack bar on view says so.
     */
    public static boolean isInternetConnected(Context context, View view) {
        // A null context falls back to the application context, both for the check and for the
        // snack bar's text.
        boolean connected = isInternetConnected(context != null ? context : MBankApplication.appContext);
        if (!connected && view != null) {
            Context ctx = context != null ? context : MBankApplication.appContext;
            SnackUtil.makeSnackBar(ctx, view, 0, SnackType.ERROR, ctx.getString(R.string.connection_error));
        }
        return connected;
    }

    public static Map<String, String> getDefaultHeader() {
        // A new map is built on each call, so a caller may add or change headers without affecting
        // later calls.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Platform", "android");
        // App-Version has the form "3.2.1(321)", or "(0)" when the package info cannot be read.
        headers.put("App-Version", DeviceUtil.getInstance(MBankApplication.appContext).getVersionNameAndCode());
        headers.put("Device-Id", Utils.getDeviceId(MBankApplication.appContext));
        return headers;
    }

    /**
     * These named header sets are the same default set.
     */
    public static Map<String, String> getVamkadeHeader() {
        return getDefaultHeader();
    }

    public static Map<String, String> getInquiryBillServerHeaders() {
        return getDefaultHeader();
    }

    /**
     * body.string() reads and consumes the OkHttp body, so a body passed here cannot be read
     * again; an I/O error or malformed JSON is logged at debug level and gives null.
     */
    private static <T> T parse(ResponseBody body, Class<T> type) {
        if (body == null) return null;
        try {
            return new Gson().fromJson(body.string(), type);
        } catch (IOException | JsonSyntaxException e) {
            AppLog.logD(e);
            return null;
        }
    }

    /**
     * Null when the body is null or unreadable.
     */
    public static BaseResponse parseError(ResponseBody body) {
        return parse(body, BaseResponse.class);
    }

    public static BillServiceInquiryError parseErrorInqurySabzPardaz(ResponseBody body) {
        return parse(body, BillServiceInquiryError.class);
    }

    /**
     * Never null: an unreadable body gives an error without message.
     */
    public static OpenDepositError parseOpenDepositError(ResponseBody body) {
        OpenDepositError error = parse(body, OpenDepositError.class);
        // For example, a body that is not valid JSON gives an OpenDepositError whose code and
        // message are both null, so callers need no null check on the object itself.
        return error != null ? error : new OpenDepositError();
    }
}
