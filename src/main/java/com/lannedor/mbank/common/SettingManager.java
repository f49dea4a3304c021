/*
 * Singleton over the user's settings and registration state, all kept in the app's
 * SharedPreferences (SharedPreferencesUtil). It holds the phone number, national code, register and
 * user status, the public key, session tokens (JWT, cookie, open-deposit token), the app password
 * (encrypted by PasswordUtil's CBC cipher), lock and display flags, and the listeners of text views
 * that follow the font size. loadSettings rereads the file after another process wrote it.
 */
package com.lannedor.mbank.common;

import android.content.SharedPreferences;

import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.PasswordUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {

    /**
     * Public, unlike the other keys; within this class only isPasswordExist reads it, and nothing
     * here writes it.
     */
    public static final String KEY_PASSWORD = "Password";
    /**
     * Package-visible. savePasswordCBC and getDecryptedPasswordCBC go through
     * SharedPreferencesUtil's encrypted save and read under this key, while isPasswordCBCExist
     * reads the raw stored string, so it only checks that something is there.
     */
    static final String KEY_PASSWORD_CBC = "PasswordCBC";
    private static final String KEY_PHONE_NUMBER = "PhoneNumber";
    private static final String KEY_NATIONAL_CODE = "NationalCode";
    private static final String KEY_REGISTER_STATUS = "RegisterStatus";
    private static final String KEY_USER_STATUS = "UserStatus";
    private static final String KEY_PUBLIC_KEY = "PublicKey";
    private static final String KEY_JWT = "JWToken";
    private static final String KEY_COOKIE = "Cookie";
    private static final String KEY_OPEN_DEPOSIT_STATUS = "OpenDepositStatus";
    private static final String KEY_OPEN_DEPOSIT_TOKEN = "OpenDepositToken";
    private static final String KEY_USER_NICKNAME = "UserNickname";
    private static final String KEY_USER_GENDER = "UserGender";
    private static final String KEY_FONT_SIZE = "FontSize";
    private static final String KEY_APP_LOCK = "AppLock";
    private static final String KEY_AUTO_LOCK = "AutoLock";
    private static final String KEY_FINGERPRINT_LOCK = "FingerPrintLock";
    /**
     * Written only by saveOrClearFingerprintMappedPassword, and removed whenever the fingerprint
     * lock is switched off.
     */
    private static final String KEY_FINGERPRINT_PASSWORD = "FingerprintMappedPassword";
    private static final String KEY_CONNECTION_STATUS = "ConnectionStatus";
    private static final String KEY_USE_TOMAN = "UseToman";
    private static final String KEY_BALANCE_PREVIEW_VISIBLE = "BalancePreviewVisible";
    private static final String KEY_LAST_TRANSACTION_VISIBLE = "LastTransactionVisible";
    private static final String KEY_TIP_OF_DAY_VISIBLE = "TipOfDayVisible";
    private static final String KEY_TO_ACTION_EVENT_VISIBLE = "ToActionEventVisible";
    private static final String KEY_TOP_CHARGE_VISIBLE = "TopChargeVisible";
    private static final String KEY_DATE_TILE_VISIBLE = "DateTileWidgetVisible";
    private static final String KEY_MIGRATION_VISIBLE = "MigrationVisible";
    /**
     * Removed together with KEY_AUTHENTICATION_STEP by resetAuthenticationOfCardLessUsers, so the
     * two start over as a pair.
     */
    private static final String KEY_CARDLESS_PASSWORD = "CardLessUserPassword";
    private static final String KEY_AUTHENTICATION_STEP = "AuthenticationStepIsCompleted";

    /**
     * Created lazily by getInstance and dropped by setNullInstance. Every setting except the two
     * fields below is read from the preferences on each call, so dropping the instance loses only
     * those two fields.
     */
    private static SettingManager instance;
    /**
     * Lives only in memory. addTextViewListener keeps it free of nulls and duplicates, and only
     * setNullTextViewListeners and setNullInstance empty it.
     */
    private final List<TextViewListener> textViewListeners = new ArrayList<>();
    /**
     * Not persisted, so it is false again on every new instance, including after setNullInstance.
     */
    private boolean disableFragmentAnimations;

    /**
     * Gender the user gave, kept by ordinal.
     */
    public enum Gender {
        /**
         * getUserGender maps stored ordinals back to these constants, so new constants belong at
         * the end. Reordering them would change what the stored numbers mean.
         */
        UNKNOWN, MALE, FEMALE
    }

    /**
     * A text view that redraws when the font size setting changes.
     */
    public interface TextViewListener {
        void onFontSizeChanged(FontSize fontSize);
    }

    private SettingManager() {
    }

    /**
     * Synchronized so that two threads calling first at the same time still share one instance.
     */
    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * Drops the instance (its listeners and transient flags); caller names who asked.
     */
    public static synchronized void setNullInstance(String caller) {
        // Clearing first also empties the list for any code that still holds the old instance. The
        // next getInstance builds a fresh one with no listeners and animations enabled.
        if (instance != null) {
            instance.textViewListeners.clear();
        }
        instance = null;
    }

    /**
     * Fetched on every access rather than cached, so each getter sees the latest value written
     * through SharedPreferencesUtil.
     */
    private SharedPreferences prefs() {
        return SharedPreferencesUtil.getPreferences();
    }

    /**
     * Returns def only when the key is absent. The String and boolean overloads let callers pick
     * the type by the default they pass.
     */
    private String load(String key, String def) {
        return prefs().getString(key, def);
    }

    private boolean load(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void save(String key, String value) {
        SharedPreferencesUtil.saveString(key, value);
    }

    private void save(String key, boolean value) {
        SharedPreferencesUtil.saveBoolean(key, value);
    }

    /**
     * Rereads the preferences file so values written by another process are seen.
     */
    public void loadSettings() {
        // The returned map is discarded; the call is made only for its effect on the preferences
        // object.
        SharedPreferencesUtil.getPreferences().getAll();
    }

    // registration and user

    public String getPhoneNumber() {
        return load(KEY_PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        save(KEY_PHONE_NUMBER, phoneNumber);
    }

    /**
     * The last ten digits of the stored phone number, or "" when it is shorter.
     */
    public String retrievePhoneNumber() {
        // Example: "+989121234567" has 13 characters, so substring(3) gives "9121234567". A
        // 10-character number is returned whole, and "912123" gives "".
        String phoneNumber = getPhoneNumber();
        if (phoneNumber != null && phoneNumber.length() >= 10)
            return phoneNumber.substring(phoneNumber.length() - 10);
        return "";
    }

    public String getNationalCode() {
        return load(KEY_NATIONAL_CODE, "");
    }

    public void setNationalCode(String nationalCode) {
        save(KEY_NATIONAL_CODE, nationalCode);
    }

    /**
     * Null until the phone number has been verified.
     */
    public RegisterStatus getRegisterStatus() {
        // An absent key or a name no longer in RegisterStatus both give null. isRegisterDone
        // therefore treats an unrecognised stored name as not registered, instead of failing.
        String name = load(KEY_REGISTER_STATUS, null);
        if (name == null) return null;
        try {
            return RegisterStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setRegisterStatus(RegisterStatus registerStatus) {
        // Null is passed on to the preferences, so a caller can clear the status this way.
        save(KEY_REGISTER_STATUS, registerStatus == null ? null : registerStatus.name());
    }

    /**
     * Any stored register status means the phone number was verified.
     */
    public boolean isRegisterDone() {
        return getRegisterStatus() != null;
    }

    public boolean isRegisterComplete() {
        return getRegisterStatus() == RegisterStatus.COMPLETE;
    }

    /**
     * A missing or unrecognised name falls back to Unknown, so isBankUser and isGuest both return
     * false.
     */
    public UserStatus getUserStatus() {
        String name = load(KEY_USER_STATUS, null);
        if (name == null) return UserStatus.Unknown;
        try {
            return UserStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return UserStatus.Unknown;
        }
    }

    public void setUserStatus(UserStatus userStatus) {
        save(KEY_USER_STATUS, userStatus == null ? null : userStatus.name());
    }

    public boolean isBankUser() {
        return getUserStatus() == UserStatus.BankUser;
    }

    public boolean isGuest() {
        return getUserStatus() == UserStatus.Guest;
    }

    public String getUserNickname() {
        return load(KEY_USER_NICKNAME, "");
    }

    public void setUserNickname(String nickname) {
        save(KEY_USER_NICKNAME, nickname);
    }

    public Gender getUserGender() {
        // With no stored value the default 0 maps to UNKNOWN. An out-of-range ordinal such as 5
        // also gives UNKNOWN, because the bounds check runs before the array is indexed.
        int ordinal = prefs().getInt(KEY_USER_GENDER, 0);
        Gender[] values = Gender.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : Gender.UNKNOWN;
    }

    /**
     * Identifies this user on this device for the SSO and push services: the device id joined
     * with the hash of the stored public key; null before a public key is stored.
     */
    public String getUserIdentifier(String deviceId) {
        // Example: device id "abc" and a public key whose hashCode is -1 give "abc-ffffffff".
        // toHexString writes a negative hash as its 8-digit two's-complement form. An empty key
        // gives null, the same as a missing one.
        String publicKey = getPublicKey();
        if (deviceId == null || publicKey == null || publicKey.isEmpty()) return null;
        return deviceId + "-" + Integer.toHexString(publicKey.hashCode());
    }

    // keys and tokens

    public String getPublicKey() {
        return load(KEY_PUBLIC_KEY, null);
    }

    public void setPublicKey(String publicKey) {
        save(KEY_PUBLIC_KEY, publicKey);
    }

    public String getJWToken() {
        return load(KEY_JWT, null);
    }

    public void setJWToken(String token) {
        save(KEY_JWT, token);
    }

    public String getCookie() {
        return load(KEY_COOKIE, null);
    }

    public void setCookieKey(String cookie) {
        save(KEY_COOKIE, cookie);
    }

    public String getOpenDepositStatus() {
        return load(KEY_OPEN_DEPOSIT_STATUS, null);
    }

    public void setOpenDepositStatus(String status) {
        save(KEY_OPEN_DEPOSIT_STATUS, status);
    }

    public String getOpenDepositToken() {
        return load(KEY_OPEN_DEPOSIT_TOKEN, null);
    }

    public void setOpenDepositToken(String token) {
        save(KEY_OPEN_DEPOSIT_TOKEN, token);
    }

    // passwords

    public boolean isPasswordExist() {
        // Defaults to "", so an absent key and an empty stored string both count as no password.
        String password = load(KEY_PASSWORD, "");
        return password != null && !password.isEmpty();
    }

    public boolean isPasswordCBCExist() {
        String password = load(KEY_PASSWORD_CBC, "");
        return password != null && !password.isEmpty();
    }

    public void savePasswordCBC(String password) {
        SharedPreferencesUtil.saveEncryptString(KEY_PASSWORD_CBC, password);
    }

    public String getDecryptedPasswordCBC() {
        return SharedPreferencesUtil.getEncryptString(KEY_PASSWORD_CBC);
    }

    /**
     * With fingerprint lock on, the password is kept encrypted for the fingerprint login;
     * otherwise any kept one is removed.
     */
    public void saveOrClearFingerprintMappedPassword(String password) {
        // The lock must already be on, so setFingerPrintLock(true) has to come before this call.
        // Otherwise, and also for a null or empty password, any kept password is removed instead.
        if (isFingerPrintLock() && password != null && !password.isEmpty()) {
            SharedPreferencesUtil.saveEncryptString(KEY_FINGERPRINT_PASSWORD, password);
        } else {
            SharedPreferencesUtil.removeString(KEY_FINGERPRINT_PASSWORD);
        }
    }

    public String getFingerprintMappedPassword() {
        return SharedPreferencesUtil.getEncryptString(KEY_FINGERPRINT_PASSWORD);
    }

    public void savePasswordForAuthenticationOfCardLessUsers(String password) {
        SharedPreferencesUtil.saveEncryptString(KEY_CARDLESS_PASSWORD, password);
    }

    /**
     * The stored password, still encrypted, or "" when there is none.
     */
    public String getEncryptedPasswordForAuthenticationOfCardLessUsers() {
        // Read with the plain load, without the decryption that getFingerprintMappedPassword and
        // getDecryptedPasswordCBC apply.
        return load(KEY_CARDLESS_PASSWORD, "");
    }

    public void resetAuthenticationOfCardLessUsers() {
        // Both keys are removed through one editor and one apply, so one is never reset without
        // the other.
        SharedPreferencesUtil.getEditor().remove(KEY_CARDLESS_PASSWORD).remove(KEY_AUTHENTICATION_STEP).apply();
    }

    public void saveAuthenticationStepIsCompleted(boolean isCompleted) {
        save(KEY_AUTHENTICATION_STEP, isCompleted);
    }

    public boolean getAuthenticationStepIsCompleted() {
        // False until saveAuthenticationStepIsCompleted(true) is called, and false again after
        // resetAuthenticationOfCardLessUsers.
        return load(KEY_AUTHENTICATION_STEP, false);
    }

    // lock

    public boolean isAppLock() {
        return load(KEY_APP_LOCK, false);
    }

    public void setAppLock(boolean appLock) {
        save(KEY_APP_LOCK, appLock);
    }

    public boolean isAutoLock() {
        // Defaults to true, unlike the app and fingerprint locks; this class has no setter for it.
        return load(KEY_AUTO_LOCK, true);
    }

    public boolean isFingerPrintLock() {
        return load(KEY_FINGERPRINT_LOCK, false);
    }

    public void setFingerPrintLock(boolean fingerPrintLock) {
        save(KEY_FINGERPRINT_LOCK, fingerPrintLock);
        // Switching off also deletes the mapped password, so no fingerprint login password
        // outlives the lock. Switching on stores nothing; saveOrClearFingerprintMappedPassword has
        // to be called afterwards.
        if (!fingerPrintLock) {
            SharedPreferencesUtil.removeString(KEY_FINGERPRINT_PASSWORD);
        }
    }

    // connection and display

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        save(KEY_CONNECTION_STATUS, connectionStatus == null ? null : connectionStatus.name());
    }

    public boolean isSmsConnectionStatus() {
        // The constant comes first in the comparison, so a missing (null) or unrecognised stored
        // name gives false instead of an exception.
        return ConnectionStatus.SMS.name().equals(load(KEY_CONNECTION_STATUS, null));
    }

    public boolean isUseToman() {
        return load(KEY_USE_TOMAN, false);
    }

    public FontSize getFontSize() {
        String name = load(KEY_FONT_SIZE, null);
        // A missing or unrecognised name falls back to MEDIUM.
        if (name == null) return FontSize.MEDIUM;
        try {
            return FontSize.valueOf(name);
        } catch (IllegalArgumentException e) {
            return FontSize.MEDIUM;
        }
    }

    public void addTextViewListener(TextViewListener listener) {
        if (listener != null && !textViewListeners.contains(listener)) {
            textViewListeners.add(listener);
        }
    }

    public void setNullTextViewListeners() {
        textViewListeners.clear();
    }

    public boolean isBalancePreviewVisible() {
        // Each widget visibility flag defaults to true, so widgets show until a false value is
        // saved.
        return load(KEY_BALANCE_PREVIEW_VISIBLE, true);
    }

    public boolean isLastTransactionVisible() {
        return load(KEY_LAST_TRANSACTION_VISIBLE, true);
    }

    public boolean isTipOfDayVisible() {
        return load(KEY_TIP_OF_DAY_VISIBLE, true);
    }

    public boolean isToActionEventVisible() {
        return load(KEY_TO_ACTION_EVENT_VISIBLE, true);
    }

    public boolean isTopChargeVisible() {
        return load(KEY_TOP_CHARGE_VISIBLE, true);
    }

    public void setTopChargeViewVisiblity(boolean visible) {
        // The only visibility flag this class can write; the other visibility flags are read here
        // only.
        save(KEY_TOP_CHARGE_VISIBLE, visible);
    }

    public boolean getShowDateTileWidget() {
        return load(KEY_DATE_TILE_VISIBLE, true);
    }

    public boolean isDisableFragmentAnimations() {
        return disableFragmentAnimations;
    }

    public void setDisableFragmentAnimations(boolean disable) {
        disableFragmentAnimations = disable;
    }

    /**
     * Recomputes from the stored remote config whether the migration notice is shown.
     */
    public void updateMigrationVisibility() {
        // Copies the remote config flag "showMigration" into the local key, and uses false when
        // the config lacks it. Call it again after new config arrives for the stored value to
        // follow.
        save(KEY_MIGRATION_VISIBLE, AppPref.getConfigBoolean("showMigration", false));
    }
}
