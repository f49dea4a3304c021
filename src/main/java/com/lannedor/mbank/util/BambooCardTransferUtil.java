/*
 * Supplies the values a client sends with Bamboo card-transfer requests and decodes their error
 * bodies, all through one shared instance. Each value is read from DeviceUtil or SettingManager on
 * every call rather than stored, so the class keeps no state beyond its constants. Error bodies go
 * through the given Retrofit instance's converter, with a locally built message as the fallback.
 */
package com.lannedor.mbank.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.network.bamboo.model.BambooApiModels;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BambooCardTransferUtil {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static BambooCardTransferUtil instance = new BambooCardTransferUtil();

    public static BambooCardTransferUtil getInstance() {
        return instance;
    }

    private static final String BAMBOO_TMB = "bamboo.com.ada.mbank.bankette:";
    private static final String HEADER_OS = "ANDROID";


    public String getApplicationVersion(Context context) {
        return DeviceUtil.getInstance(context).getVersionNameAndCode();
    }

    /**
     * Asks the given Retrofit for its BambooMessage body converter and decodes the error body with
     * it; if reading or parsing raises IOException, a message with code 9999 and the two
     * card_transfer message strings is returned instead, so that exception never reaches the
     * caller.
     */
    public BambooApiModels.BambooMessage getBambooOperationError(Retrofit retrofit, ResponseBody responseBody, Context context) {
        Converter<ResponseBody, BambooApiModels.BambooMessage> errorConverter =
                retrofit.responseBodyConverter(BambooApiModels.BambooMessage.class, new Annotation[0]);
        try {
            return errorConverter.convert(responseBody);
        } catch (IOException e) {
            return new BambooApiModels.BambooMessage("9999", context.getString(R.string.card_transfer_en_message), context.getString(R.string.card_transfer_fa_message));
        }
    }

    public String getClientBrand(Context context) {
        return DeviceUtil.getInstance(context).getBrand();
    }

    public String getClientModel(Context context) {
        return DeviceUtil.getInstance(context).getModel();
    }

    /**
     * When the is_asr24_services flag is set, every ".test" in the combined prefix-plus-version
     * string is removed; otherwise the version is appended unchanged.
     */
    public String getHeader(Context context) {
        if (MBankApplication.appContext.getResources().getBoolean(R.bool.is_asr24_services)) {
            return (BAMBOO_TMB + DeviceUtil.getInstance(context).getVersionNameAndCode()).replace(".test", "");
        }
        return BAMBOO_TMB + DeviceUtil.getInstance(context).getVersionNameAndCode();
    }

    @Nullable
    public String getNetwork(Context context) {
        return DeviceUtil.getInstance(context).getNetwork(context);
    }

    public String getOSVersion() {
        return DeviceUtil.getOSVersionRelease();
    }

    public String getOS() {
        return HEADER_OS;
    }

    /**
     * Keeps only the last ten characters of the stored number, so "01234567890" becomes
     * "1234567890"; empty numbers and numbers shorter than ten characters give an empty string.
     */
    public String getPhoneNumber() {
        String phoneNo = SettingManager.getInstance().getPhoneNumber();
        if (!phoneNo.equalsIgnoreCase("") && phoneNo.length() >= 10) {
            return phoneNo.substring(phoneNo.length() - 10);
        }
        return "";
    }

    public String getApplication() {
        return "com.lannedor.mbank.bankette";
    }
}
