/*
 * Stores the access token and a last-fetch timestamp in a private SharedPreferences file, with the
 * token written encrypted through PasswordUtil's CBC methods. It also formats the default mobile
 * number and reads the action code from a failed-payment response body. init(Context) must run
 * before any method that touches sharedPrefs or editor, because both stay null until then. Reading
 * the token also moves any plaintext copy under the older key into the encrypted key, then deletes
 * the plaintext copy.
 */
package com.lannedor.mbank.util.sabzpardaz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lannedor.mbank.util.PasswordUtil;
import com.lannedor.mbank.util.sabzpardaz.logic.payment.error.SabzPardazPaymentFailed;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class SabzPardazUtil {

    /**
     * Created eagerly; the constructor is public, so any other instance has its own prefs and
     * needs its own init call.
     */
    private static SabzPardazUtil instance = new SabzPardazUtil();

    public static String PREF_SABZ_PARDAZ_ACCESS_TOKEN_ENCR = "com.lannedor.mbank.banketteSabzPardazAccessTokenENCR";
    private SharedPreferences.Editor editor;
    public final static String PREF_LAST_TIME_GET_ORGAN_NUMBERS = "lastTimeGetOrganNumbers";
    private final String PREF_NAME = "com.lannedor.mbank.banketteSabzPardazPrefs";
    private final String PREF_SABZ_PARDAZ_ACCESS_TOKEN = "com.lannedor.mbank.banketteSabzPardazAccessToken";
    private SharedPreferences sharedPrefs = null;
    private static final String SABZ_PARDAZ_DEF_MOBILE_NUM = "09999999999";
    public static final String SELECTION_WITH_DATE = "address IN(?, ?, ?, ?) AND date > ?";    // ? mark position sequence is senderNames, date
    public static final String SELECTION = "address IN(?, ?, ?, ?)";    // ? mark position sequence is senderNames
    /**
     * The LIMIT is carried inside the sort clause, so a query using it gets at most the ten newest
     * rows by date.
     */
    public static final String SORT_ORDER = "date DESC LIMIT 10";


    public SabzPardazUtil() {

    }

    public static SabzPardazUtil getInstance() {
        return instance;
    }

    private String getKeyValueByCBC(String key) {
        String value = loadString(key, "");
        value = PasswordUtil.getInstance().decryptByCBC(value);
        return value;
    }

    /**
     * Keeps the last ten characters and prefixes "0", e.g. "+989121234567" gives "9121234567" and
     * then "09121234567"; null or anything shorter than ten characters yields the placeholder
     * number.
     */
    private String getSabPardazFormattedTelNumber(String num) {
        String formatedNumber;
        if (num == null || num.length() < 10) {
            formatedNumber = SABZ_PARDAZ_DEF_MOBILE_NUM;
        } else {
            formatedNumber = num.substring(num.length() - 10, num.length());
            formatedNumber = "0" + formatedNumber;
        }
        return formatedNumber;
    }

    /**
     * if value is exist and isn't equal with "" return true otherwise return false.
     */
    private boolean isValueExist(String key) {
        // A stored empty string counts the same as a missing key.
        String sp = loadString(key, "");
        return !sp.equals("");
    }

    /**
     * commit writes synchronously, so the removal is on disk before the caller continues.
     */
    private void removeString(String key) {
        editor.remove(key);
        editor.commit();
    }

    private void saveEncryptString(String key, String string) {
        editor.putString(key, PasswordUtil.getInstance().encryptByCBC(string));
        editor.commit();
    }

    private void saveKeyValueByCBC(String key, String value) {
        saveEncryptString(key, value);
    }

    /**
     * Both parameters are preference keys, not values: a non-empty value under the plain key is
     * re-saved encrypted under the other key and the plain entry is deleted, so later calls take
     * only the decrypt path.
     */
    public String checkPlainText_getEncrypted(String decryptedString, String encryptedString) {
        if (isValueExist(decryptedString)) {
            String value = sharedPrefs.getString(decryptedString, "");
            saveKeyValueByCBC(encryptedString, value);
            removeString(decryptedString);
            return getKeyValueByCBC(encryptedString);
        } else {
            return getKeyValueByCBC(encryptedString);
        }
    }



    public String getAccessToken() {
        return checkPlainText_getEncrypted(PREF_SABZ_PARDAZ_ACCESS_TOKEN, PREF_SABZ_PARDAZ_ACCESS_TOKEN_ENCR);
    }

    /**
     * Reads "masterAccSimNo" from the default preferences rather than this class's file, so it
     * does not depend on init.
     */
    public String getDefMobileNumber(Context context) {
        return getSabPardazFormattedTelNumber(PreferenceManager.getDefaultSharedPreferences(context).getString("masterAccSimNo", ""));
    }

    /**
     * Returns 0 when the timestamp was never saved.
     */
    public Long getLastTimeGetOrganNumbers() {
        return sharedPrefs.getLong(PREF_LAST_TIME_GET_ORGAN_NUMBERS, 0L);
    }

    /**
     * Parses the body with the converter of the Retrofit client from SabzPardazApiClient; an
     * IOException while converting yields -1.
     */
    public Integer getPaymentFailedActionCode(ResponseBody responseBody) {
        Converter<ResponseBody, SabzPardazPaymentFailed> responseConverter =
                SabzPardazApiClient.getClient().responseBodyConverter(SabzPardazPaymentFailed.class, new Annotation[0]);
        SabzPardazPaymentFailed sabzPardazPaymentFailed;
        try {
            sabzPardazPaymentFailed = responseConverter.convert(responseBody);
        } catch (IOException e) {
            return -1;
        }
        return sabzPardazPaymentFailed.getActionCode();
    }

    /**
     * Must be called first; every load, save and remove here goes through the objects created
     * here.
     */
    public void init(Context context) {
        sharedPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();
    }

    /**
     * False when the SIM number is missing or shorter than ten characters, because formatting then
     * returns the placeholder.
     */
    public boolean isDefMobileNumberValid(Context context) {
        return !(getDefMobileNumber(context).equalsIgnoreCase(SABZ_PARDAZ_DEF_MOBILE_NUM));
    }

    public String loadString(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }

    /**
     * Clears both the plaintext and the encrypted key, so getAccessToken cannot move a stale token
     * back; apply writes asynchronously.
     */
    public void removeAccessToken() {
        editor.remove(PREF_SABZ_PARDAZ_ACCESS_TOKEN);
        editor.remove(PREF_SABZ_PARDAZ_ACCESS_TOKEN_ENCR);
        editor.apply();
    }

    /**
     * The caller picks the key; only PREF_SABZ_PARDAZ_ACCESS_TOKEN_ENCR is read back by
     * getAccessToken.
     */
    public void setAccessToken(String key, String value) {
        saveEncryptString(key, value);
    }

    /**
     * apply writes asynchronously, but the in-memory value is visible to
     * getLastTimeGetOrganNumbers right away.
     */
    public void setLastTimeGetOrganNumbers(long lastTimeGetOrganNumbers) {
        editor.putLong(PREF_LAST_TIME_GET_ORGAN_NUMBERS, lastTimeGetOrganNumbers);
        editor.apply();
    }
}
