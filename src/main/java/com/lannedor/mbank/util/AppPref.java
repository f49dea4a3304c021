/*
 * Static access to app-wide values. Server addresses and remote switches come from the remote
 * config that SplashActivity stores as JSON under "MBank_Config" (MBankConfig); an address the
 * config does not hold falls back to the base_server_url setting. Everything else the app
 * remembers between runs (times of the last refreshes, cached replies, cloud account, tokens,
 * flags) lives in the app's SharedPreferences under the keys below.
 */
package com.lannedor.mbank.util;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.core.pojo.dailyRecommends.DailyRecommendation;
import com.lannedor.mbank.model.ServicesFlag;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.mbank.model.mBankConfig.TopChargeConfig;
import com.lannedor.mbank.model.transaction.category.Category;
import com.lannedor.mbank.network.request.CreditResponse;
import com.lannedor.mbank.notification.PushActiveDeviceMode;
import com.lannedor.mbank.notification.PushDecision;
import com.lannedor.mbank.view.model.ViewModels;
import com.lannedor.mbank.view.recommend.DayRecommendResponse;
import com.lannedor.mbank.view.recommend.WidgetRecommend;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and goes through SharedPreferencesUtil. The config getters reread and
 * reparse the stored JSON text on each call, so there is no cached copy, and a config stored later
 * is seen by the very next call.
 */
public class AppPref {

    /**
     * The same key feeds the typed read in getBankConfig and the raw tree in configJson, so both
     * always see the same stored text.
     */
    public static final String CONFIG_KEY = "MBank_Config";
    /**
     * Stored daily recommendations are read only under this exact spelling; changing it means
     * entries already stored are no longer found.
     */
    private static final String DAILY_RECOMMENDS_KEY = "Daily_Recomends";

    /**
     * A private constructor keeps the class static-only.
     */
    private AppPref() {
    }

    // remote config

    /**
     * The stored remote config, or null before the first one arrived.
     */
    public static MBankConfig getBankConfig() {
        return SharedPreferencesUtil.loadJsonObject(CONFIG_KEY, MBankConfig.class);
    }

    /**
     * Gives the stored config as a JSON tree for the name-based getters. Missing or empty text,
     * text Gson cannot parse, or a top level that is an array or primitive all give null, which
     * sends every caller to its default.
     */
    private static JsonObject configJson() {
        String json = SharedPreferencesUtil.loadString(CONFIG_KEY, null);
        if (json == null || json.isEmpty()) return null;
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonElement configValue(String name) {
        JsonObject config = configJson();
        // An explicit JSON null is treated like an absent name. For example, "baseUrl": null falls
        // back exactly as if baseUrl were not there.
        if (config == null || !config.has(name) || config.get(name).isJsonNull()) return null;
        return config.get(name);
    }

    private static String configString(String name, String defValue) {
        JsonElement value = configValue(name);
        // Only primitives are read as text. An object or array under the name gives defValue, and
        // a number or boolean gives its text, so 5 becomes "5".
        if (value == null || !value.isJsonPrimitive()) return defValue;
        String text = value.getAsString();
        // An empty value also falls back. With "baseUrl": "", getBaseUrl returns base_server_url
        // instead of an empty address.
        return text.isEmpty() ? defValue : text;
    }

    /**
     * A switch of the stored remote config, or defValue when the config lacks it.
     */
    public static boolean getConfigBoolean(String name, boolean defValue) {
        JsonElement value = configValue(name);
        // Objects, arrays, absent names and nulls give defValue.
        if (value == null || !value.isJsonPrimitive()) return defValue;
        try {
            // Gson reads a non-boolean primitive through its text, so only text equal to true
            // (ignoring case) gives true. A number such as 1 gives false here, not defValue.
            return value.getAsBoolean();
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /**
     * Reads a whole-number setting. Callers that cast the result to int keep only the low 32 bits,
     * so 4294967297 becomes 1.
     */
    private static long configLong(String name, long defValue) {
        JsonElement value = configValue(name);
        if (value == null || !value.isJsonPrimitive()) return defValue;
        try {
            // A numeric string such as "12" parses to 12. Text that is not a number throws
            // NumberFormatException and yields defValue.
            return value.getAsLong();
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /**
     * The base_server_url setting, which every address falls back to.
     */
    private static String defaultServerUrl() {
        // Reads the string resource again on each call, so it needs MBankApplication.appContext to
        // be set before any address is asked for.
        return MBankApplication.appContext.getString(R.string.base_server_url);
    }

    /**
     * All the address getters below share this one fallback. An address that is missing, null,
     * empty or not a primitive becomes base_server_url.
     */
    private static String configUrl(String name) {
        return configString(name, defaultServerUrl());
    }

    public static String getBaseUrl() {
        return configUrl("baseUrl");
    }

    public static String getMicroserviceBaseUrl() {
        return configUrl("microserviceBaseUrl");
    }

    public static String getChargeBaseUrl() {
        return configUrl("chargeBaseUrl");
    }

    public static String getChargePayUrl() {
        return configUrl("chargePayUrl");
    }

    public static String getBillInquiryServerUrl() {
        return configUrl("billInquiryServerUrl");
    }

    public static String getCardIssueBaseUrl() {
        return configUrl("cardIssueBaseUrl");
    }

    public static String getOpenDepositBaseUrlFromConfig() {
        return configUrl("openDepositBaseUrl");
    }

    public static String getOpenDepositUploadBaseUrl() {
        return configUrl("openDepositUploadBaseUrl");
    }

    public static String getUploadBaseUrl() {
        return configUrl("uploadBaseUrl");
    }

    public static String getLoanBaseUrl() {
        return configUrl("loanBaseUrl");
    }

    public static String getLoanScoreTransferUrlFor() {
        return configUrl("loanScoreTransferUrl");
    }

    public static String getStockBaseUrl() {
        return configUrl("stockBaseUrl");
    }

    public static String getPichakBaseUrl() {
        return configUrl("pichakBaseUrl");
    }

    public static String getGiftBaseUrl() {
        return configUrl("giftBaseUrl");
    }

    public static String getRecommenderBaseUrl() {
        return configUrl("recommenderBaseUrl");
    }

    public static String getMediaBaseUrl() {
        return configUrl("mediaBaseUrl");
    }

    public static String getPanelMediaBaseUrl() {
        return configUrl("panelMediaBaseUrl");
    }

    public static String getForgotPasswordUrl() {
        return configUrl("forgotPasswordUrl");
    }

    public static String getChatSupportUrl() {
        return configUrl("chatSupportUrl");
    }

    /**
     * Every switch below defaults to false, so with no config stored at all, each of these
     * features stays off.
     */
    public static boolean isChatSupportEnabled() {
        return getConfigBoolean("chatSupportEnabled", false);
    }

    /**
     * The boxed Boolean comes from a primitive boolean, so it is never null.
     */
    public static Boolean isWalletEnabled() {
        return getConfigBoolean("walletEnabled", false);
    }

    public static Boolean isShetabChargeEnabled() {
        return getConfigBoolean("shetabChargeEnabled", false);
    }

    public static boolean isCallRefreshCardDepositOnInit() {
        return getConfigBoolean("callRefreshCardDepositOnInit", false);
    }

    public static boolean isEnableCallUpdateBalanceAfterPayment() {
        return getConfigBoolean("enableCallUpdateBalanceAfterPayment", false);
    }

    public static boolean isEnableCheckingCardRenewal() {
        return getConfigBoolean("enableCheckingCardRenewal", false);
    }

    public static boolean isSkipSmartTransferMethod() {
        return getConfigBoolean("skipSmartTransferMethod", false);
    }

    public static boolean isEnableBillRecommend() {
        return getConfigBoolean("enableBillRecommend", false);
    }

    public static boolean isEnableInternetProductRecommend() {
        return getConfigBoolean("enableInternetProductRecommend", false);
    }

    public static boolean isEnableSliderRecommendations() {
        return getConfigBoolean("enableSliderRecommendations", false);
    }

    public static boolean showCustomShortcutQA() {
        return getConfigBoolean("showCustomShortcutQA", false);
    }

    public static int getAccountCardSyncIntervalByDayScale() {
        // Defaults to 1, so sync runs on a one-day scale until the config says otherwise.
        return (int) configLong("accountCardSyncIntervalByDayScale", 1);
    }

    public static int getCalendarSyncIntervalByDayScale() {
        return (int) configLong("calendarSyncIntervalByDayScale", 1);
    }

    public static int getAgreementLastAvailableVersion() {
        // Defaults to 0 when absent. Comparing it with getAgreementAcceptedVersion, whose default
        // is also 0, gives equal values on a fresh install with no config.
        return (int) configLong("agreementVersion", 0);
    }

    public static int getNotificationTTF() {
        // Defaults to Integer.MAX_VALUE when absent. A configured value beyond int range wraps
        // when cast.
        return (int) configLong("notificationTTF", Integer.MAX_VALUE);
    }

    public static long getPayaMaxAmount() {
        // Both amount limits default to 0 when the config lacks them.
        return configLong("payaMaxAmount", 0);
    }

    public static long getSatnaMinAmount() {
        return configLong("satnaMinAmount", 0);
    }

    /**
     * The USSD template for emergency charge, with [mobileNum] and [defaultAmount] placeholders.
     */
    public static String getEmergencyChargeDefault() {
        // Never null. An absent or empty value gives "", with the placeholders left for the caller
        // to fill.
        return configString("emergencyChargeDefault", "");
    }

    public static int getEmergencyChargeDefaultAmountCode() {
        // Defaults to 0 when absent.
        return (int) configLong("emergencyChargeDefaultAmountCode", 0);
    }

    public static String getGiftSupportPhoneNumber() {
        return configString("giftSupportPhoneNumber", "");
    }

    public static String getInstagramTargetAddress() {
        return configString("instagramTargetAddress", "");
    }

    public static String getTelegramTargetAddress() {
        return configString("telegramTargetAddress", "");
    }

    /**
     * Regular expression of deposit numbers blocked for merchants; null when none is set.
     */
    public static String getMerchantBlockAccountNumber() {
        // The null default means an empty pattern in the config also comes back as null, the same
        // as no pattern.
        return configString("merchantBlockAccountNumber", null);
    }

    public static String getPromoterName() {
        return configString("promoterName", "");
    }

    public static MBankConfig getCard2CardSourceBanks() {
        // Returns the whole stored config, read under the same key as getBankConfig, not a
        // separate section of it.
        return getBankConfig();
    }

    /**
     * The source-bank config the user last acknowledged, or null.
     */
    public static MBankConfig getShownCard2CardSourceBanks() {
        // Kept under its own key, so this acknowledged copy stays as it was when a newer remote
        // config replaces CONFIG_KEY.
        return SharedPreferencesUtil.loadJsonObject("ShownCard2CardSourceBanks", MBankConfig.class);
    }

    public static void setShownCard2CardSourceBanks(MBankConfig config) {
        SharedPreferencesUtil.saveJsonObject("ShownCard2CardSourceBanks", config);
    }

    public static List<TopChargeConfig.TopChargeConfigElement> getTopChargeConfig() {
        // Requires a JSON array. A missing name, null, object or primitive returns null, not an
        // empty list.
        JsonElement value = configValue("topChargeConfig");
        if (value == null || !value.isJsonArray()) return null;
        Type type = new TypeToken<List<TopChargeConfig.TopChargeConfigElement>>() {
        }.getType();
        // Converts the already parsed tree directly, without reading the stored text again.
        return new Gson().fromJson(value, type);
    }

    /**
     * Service switches of the stored config; switches it lacks take the app's settings.
     */
    public static ServicesFlag getServicesFlag(Resources resources) {
        MBankConfig config = getBankConfig();
        // An empty MBankConfig stands in when nothing is stored, so getServicesFlag always runs
        // and every switch takes the app's settings.
        return (config != null ? config : new MBankConfig()).getServicesFlag(resources);
    }

    // recommendations

    /**
     * Today's entry of the stored daily recommendations: they are taken in turn by day of year.
     */
    public static DailyRecommendation getDailyRecommend() {
        // Gives null when nothing has been stored under the key.
        String json = SharedPreferencesUtil.loadString(DAILY_RECOMMENDS_KEY, null);
        if (json == null) return null;
        JsonArray list = null;
        try {
            JsonElement root = JsonParser.parseString(json);
            // Accepts either a top-level array or an object. For an object, the first member (in
            // stored order) whose value is an array is used, and any other members are ignored.
            if (root.isJsonArray()) {
                list = root.getAsJsonArray();
            } else if (root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonArray()) {
                        list = entry.getValue().getAsJsonArray();
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        // An empty list returns here, which also keeps the modulo below from dividing by zero.
        if (list == null || list.size() == 0) return null;
        // Rotates through the list by day of year in the device's calendar. For example, with 5
        // entries on day 38, 38 % 5 = 3 picks the fourth entry, and day 39 picks the fifth.
        int index = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % list.size();
        return new Gson().fromJson(list.get(index), DailyRecommendation.class);
    }

    public static int getLastDeletedBankRecommend() {
        // A value of -1 means no bank recommendation has been deleted yet.
        return SharedPreferencesUtil.loadInt("LastDeletedBankRecommend", -1);
    }

    public static void setLastDeletedBankRecommend(int id) {
        SharedPreferencesUtil.saveInt("LastDeletedBankRecommend", id);
    }

    public static DayRecommendResponse getCachedSliderRecommendation() {
        return SharedPreferencesUtil.loadJsonObject("CachedSliderRecommendation", DayRecommendResponse.class);
    }

    public static void setCachedSliderRecommendation(DayRecommendResponse response) {
        SharedPreferencesUtil.saveJsonObject("CachedSliderRecommendation", response);
    }

    public static List<WidgetRecommend> getDeletedSliderRecommendations() {
        String json = SharedPreferencesUtil.loadString("DeletedSliderRecommendations", null);
        // Gives null when nothing is stored. Otherwise the stored JSON text is read back as a
        // list.
        if (json == null) return null;
        Type type = new TypeToken<List<WidgetRecommend>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public static long getLastSliderRecommendationRefreshTime() {
        // A value of 0 means no refresh has been recorded yet.
        return SharedPreferencesUtil.loadLong("LastSliderRecommendationRefreshTime", 0L);
    }

    public static void setLastSliderRecommendationRefreshTime(long time) {
        SharedPreferencesUtil.saveLong("LastSliderRecommendationRefreshTime", time);
    }

    public static boolean isHotRecommendAdded() {
        // Stays false until setHotRecommendAdded stores true.
        return SharedPreferencesUtil.loadBoolean("HotRecommendAdded", false);
    }

    public static void setHotRecommendAdded(boolean added) {
        SharedPreferencesUtil.saveBoolean("HotRecommendAdded", added);
    }

    // club

    public static int getBankClubCredit() {
        // Both club values default when never saved: credit to 0 and the save time to 0.
        return SharedPreferencesUtil.loadInt("BankClubCredit", 0);
    }

    public static void setBankClubCredit(int credit) {
        SharedPreferencesUtil.saveInt("BankClubCredit", credit);
    }

    public static CreditResponse getClubCredit() {
        return SharedPreferencesUtil.loadJsonObject("ClubCredit", CreditResponse.class);
    }

    public static void setClubCredit(CreditResponse credit) {
        SharedPreferencesUtil.saveJsonObject("ClubCredit", credit);
    }

    public static long getClubCreditLastSaveTime() {
        return SharedPreferencesUtil.loadLong("ClubCreditLastSaveTime", 0L);
    }

    public static void setClubCreditLastSaveTime(long time) {
        SharedPreferencesUtil.saveLong("ClubCreditLastSaveTime", time);
    }

    // times of the last refreshes

    public static long getLastRefreshAccountsTime() {
        // Like the other refresh times here, 0 means never refreshed.
        return SharedPreferencesUtil.loadLong("LastRefreshAccountsTime", 0L);
    }

    public static void setLastRefreshAccountsTime(long time) {
        SharedPreferencesUtil.saveLong("LastRefreshAccountsTime", time);
    }

    public static long getLoanLastUpdateToSharedPref() {
        // One timestamp for all loans, moved by saveLoanDetailToSharedPref for any loan number.
        return SharedPreferencesUtil.loadLong("LoanLastUpdate", 0L);
    }

    /**
     * Stores the loan's detail (null removes it) and records the time of the update.
     */
    public static void saveLoanDetailToSharedPref(Object loanDetail, String loanNumber) {
        // Each loan's detail has its own key, such as LoanDetail_123 for loan number 123. The time
        // written next is shared, so saving one loan marks every loan as just updated.
        SharedPreferencesUtil.saveJsonObject("LoanDetail_" + loanNumber, loanDetail);
        SharedPreferencesUtil.saveLong("LoanLastUpdate", System.currentTimeMillis());
    }

    public static void setLastTimeUpdateCalendar(long time) {
        SharedPreferencesUtil.saveLong("LastTimeUpdateCalendar", time);
    }

    public static void setLastTransactionSyncTime(long time) {
        SharedPreferencesUtil.saveLong("LastTransactionSyncTime", time);
    }

    public static long getLastParsedOtpSmsId() {
        // A value of 0 means no OTP SMS has been parsed yet.
        return SharedPreferencesUtil.loadLong("LastParsedOtpSmsId", 0L);
    }

    public static void setLastParsedOtpSmsId(long id) {
        SharedPreferencesUtil.saveLong("LastParsedOtpSmsId", id);
    }

    // cloud

    public static String getCloudUsername() {
        // The username defaults to "", never null.
        return SharedPreferencesUtil.loadString("CloudUsername", "");
    }

    public static void setCloudUsername(String username) {
        SharedPreferencesUtil.saveString("CloudUsername", username);
    }

    public static void setCloudPassword(String password) {
        // The password goes through the encrypting save, unlike the plain username above.
        SharedPreferencesUtil.saveEncryptString("CloudPassword", password);
    }

    public static boolean isCloudEnabled() {
        // Cloud sync is off until setCloudEnable stores true.
        return SharedPreferencesUtil.loadBoolean("CloudEnabled", false);
    }

    public static void setCloudEnable(boolean enable) {
        SharedPreferencesUtil.saveBoolean("CloudEnabled", enable);
    }

    public static boolean requestedForCloudOnLogin() {
        return SharedPreferencesUtil.loadBoolean("RequestedForCloudOnLogin", false);
    }

    public static void setRequestedForCloudOnLogin(boolean requested) {
        SharedPreferencesUtil.saveBoolean("RequestedForCloudOnLogin", requested);
    }

    public static void setContactsCopiedInSyncDB(boolean copied) {
        SharedPreferencesUtil.saveBoolean("ContactsCopiedInSyncDB", copied);
    }

    // keys and tokens

    public static String getSymmetricKey() {
        // Read and written only through the encrypted pair getEncryptString and saveEncryptString,
        // so both sides must keep using that pair for this key.
        return SharedPreferencesUtil.getEncryptString("SymmetricKey");
    }

    public static void setSymmetricKey(String key) {
        SharedPreferencesUtil.saveEncryptString("SymmetricKey", key);
    }

    public static boolean isSymmetricKeySent() {
        return SharedPreferencesUtil.loadBoolean("SymmetricKeySent", false);
    }

    public static void setSymmetricKeySent(boolean sent) {
        SharedPreferencesUtil.saveBoolean("SymmetricKeySent", sent);
    }

    public static String getWalletToken() {
        // The wallet token is null until one is saved.
        return SharedPreferencesUtil.loadString("WalletToken", null);
    }

    public static void setWalletToken(String token) {
        SharedPreferencesUtil.saveString("WalletToken", token);
    }

    public static String getSentUserIdentifierToPush() {
        // Defaults to "", so a comparison against a new identifier needs no null check.
        return SharedPreferencesUtil.loadString("SentUserIdentifierToPush", "");
    }

    public static void setSentUserIdentifierToPush(String identifier) {
        SharedPreferencesUtil.saveString("SentUserIdentifierToPush", identifier);
    }

    public static PushActiveDeviceMode getPushActiveDeviceMode() {
        // The mode is stored as the enum constant's name.
        String name = SharedPreferencesUtil.loadString("PushActiveDeviceMode", null);
        if (name == null) return null;
        try {
            // A stored name with no matching constant throws IllegalArgumentException, which is
            // turned into null here.
            return PushActiveDeviceMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void setPushUserDecision(PushDecision decision) {
        // A null decision passes null on to saveString. Otherwise the constant's name is stored,
        // which is the form getPushActiveDeviceMode expects for its own key.
        SharedPreferencesUtil.saveString("PushUserDecision", decision == null ? null : decision.name());
    }

    // user choices and flags

    public static int getThemeMode() {
        // Defaults to AppCompatDelegate.MODE_NIGHT_NO, the light theme, when no choice has been
        // saved.
        return SharedPreferencesUtil.loadInt("ThemeMode", AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void setHomeFragmentId(int pageId) {
        SharedPreferencesUtil.saveInt("HomeFragmentId", pageId);
    }

    public static int getAgreementAcceptedVersion() {
        // A value of 0 means no agreement version has been accepted yet.
        return SharedPreferencesUtil.loadInt("AgreementAcceptedVersion", 0);
    }

    public static void setAgreementAcceptedVersion(int version) {
        SharedPreferencesUtil.saveInt("AgreementAcceptedVersion", version);
    }

    public static String getPendingUri() {
        // Null means there is no pending URI.
        return SharedPreferencesUtil.loadString("PendingUri", null);
    }

    public static void setPendingUri(String uri) {
        SharedPreferencesUtil.saveString("PendingUri", uri);
    }

    public static boolean isNumericalLastKeyboardMode() {
        return SharedPreferencesUtil.loadBoolean("NumericalLastKeyboardMode", false);
    }

    public static void setNumericalLastKeyboardMode(boolean numerical) {
        SharedPreferencesUtil.saveBoolean("NumericalLastKeyboardMode", numerical);
    }

    public static boolean isPasswordInNewStyle() {
        return SharedPreferencesUtil.loadBoolean("PasswordInNewStyle", false);
    }

    public static boolean isSuccessfulLastLogin() {
        return SharedPreferencesUtil.loadBoolean("SuccessfulLastLogin", false);
    }

    public static void setSuccessfulLastLogin(boolean successful) {
        SharedPreferencesUtil.saveBoolean("SuccessfulLastLogin", successful);
    }

    public static boolean isIssueListServiceBeenCalledOnce() {
        return SharedPreferencesUtil.loadBoolean("IssueListServiceBeenCalledOnce", false);
    }

    public static void setIssueListServiceBeenCalledOnce(boolean called) {
        SharedPreferencesUtil.saveBoolean("IssueListServiceBeenCalledOnce", called);
    }

    public static boolean isTopChargeForcedBeVisible() {
        return SharedPreferencesUtil.loadBoolean("TopChargeForcedBeVisible", false);
    }

    public static void setTopChargeForcedBeVisible(boolean forced) {
        SharedPreferencesUtil.saveBoolean("TopChargeForcedBeVisible", forced);
    }

    /**
     * True until the user turns the offer to open a deposit down.
     */
    public static boolean isWishToOpenDeposit() {
        // The true default means the offer shows until false is saved.
        return SharedPreferencesUtil.loadBoolean("WishToOpenDeposit", true);
    }

    public static void setWishToOpenDeposit(boolean wish) {
        SharedPreferencesUtil.saveBoolean("WishToOpenDeposit", wish);
    }

    public static String getDateWidgetImageId() {
        // Defaults to "" when no image id has been saved.
        return SharedPreferencesUtil.loadString("DateWidgetImageId", "");
    }

    public static void setDateWidgetImageId(String imageId) {
        SharedPreferencesUtil.saveString("DateWidgetImageId", imageId);
    }

    public static ViewModels.ShakeChargeModel getShakeChargeModel() {
        return SharedPreferencesUtil.loadJsonObject("ShakeChargeModel", ViewModels.ShakeChargeModel.class);
    }

    public static void setShakeChargeModel(ViewModels.ShakeChargeModel model) {
        SharedPreferencesUtil.saveJsonObject("ShakeChargeModel", model);
    }

    public static void setStingList(String key, List<String> list) {
        // The list is copied into an ArrayList before saving, and a null list is passed through as
        // null.
        SharedPreferencesUtil.saveJsonObject(key, list == null ? null : new ArrayList<>(list));
    }

    public static void setDepositCategoryListAndSavedTime(List<Category> list, String terminalId, String psp) {
        saveCategoryList("DepositCategoryList", list, terminalId, psp);
    }

    public static void setWithdrawalCategoryListAndSavedTime(List<Category> list, String terminalId, String psp) {
        saveCategoryList("WithdrawalCategoryList", list, terminalId, psp);
    }

    /**
     * Saves the list and its save time side by side, so a reader can judge how old each list is.
     */
    private static void saveCategoryList(String prefix, List<Category> list, String terminalId, String psp) {
        // The key holds one list per terminal and PSP pair. For example, prefix
        // DepositCategoryList with terminal T1 and PSP P2 gives DepositCategoryList_T1_P2, and a
        // null part becomes the text "null".
        String key = prefix + "_" + terminalId + "_" + psp;
        SharedPreferencesUtil.saveJsonObject(key, list);
        // The save time sits under the list's key plus _SavedTime, such as
        // DepositCategoryList_T1_P2_SavedTime.
        SharedPreferencesUtil.saveLong(key + "_SavedTime", System.currentTimeMillis());
    }
}
