/*
 * Loads bank metadata from the bundled info/bank.json asset and resource arrays, then answers
 * lookups of bank beans, names and logos by card prefix, numeric id or iban key. init fills four
 * maps in one loop: bankInfo keyed by each entry's code (callers pass the first six card digits),
 * bankInfoByBankId keyed by id, cardIds from id to code, and shebaIds from iban to code. When a
 * key is absent, lookups fall back to the UNKNOWN_BANK entry, an empty name or the unknown logo.
 * getInstance builds and initialises the singleton on first use.
 */
package com.lannedor.mbank.common;

import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoManager {

    public static final String UNKNOWN_BANK = "-1";

    private static BankInfoManager instance;

    private HashMap<String, BankBean> bankInfo = new HashMap<>();

    private HashMap<String, BankBean> bankInfoByBankId = new HashMap<>();

    private HashMap<String, String> cardIds = new HashMap<>();

    private HashMap<String, String> shebaIds = new HashMap<>();
    private String defaultBankId;

    /**
     * Null input, or input shorter than six characters, yields an empty string: "12345" gives "".
     */
    private String getFirst6Digits(String number) {
        String firstSix = "";
        if (number != null && number.length() >= 6) {
            firstSix = number.substring(0, 6);
        }
        return firstSix;
    }

    public static BankInfoManager getInstance() {
        if (instance == null) {
            instance = new BankInfoManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Find a key by its value.
     *
     * @param value - value by which key needs to be found
     * @return - returns the key if found else returns empty string
     */
    private String getKeyByValue(String value) {
        // Compares the value with each bean's code, ignoring case, and returns that bean's bank
        // id. The scan is linear, and the first hit in HashMap order wins.
        for (Map.Entry<String, BankBean> entry : bankInfo.entrySet()) {
            if (value.equalsIgnoreCase(entry.getValue().getCode())) {
                return entry.getValue().getBankId();
            }
        }
        return "";
    }

    public BankBean getBankBean(String cardNumber) {
        // An absent prefix returns the bean stored under UNKNOWN_BANK, which is null unless the
        // asset lists that code.
        if (!bankInfo.keySet().contains(cardNumber))
            return bankInfo.get(UNKNOWN_BANK);
        else
            return bankInfo.get(cardNumber);
    }

    public BankBean getBankBeanByBankId(String bankId) {
        if (!bankInfoByBankId.keySet().contains(bankId))
            return bankInfoByBankId.get(UNKNOWN_BANK);
        else
            return bankInfoByBankId.get(bankId);
    }

    public BankBean getBankBeanByShebaId(String cardNumber) {
        // The iban key maps to a code, which is then resolved as in getBankBean. An unknown key
        // falls back to bankInfo's UNKNOWN_BANK entry.
        if (!shebaIds.keySet().contains(cardNumber))
            return bankInfo.get(UNKNOWN_BANK);
        else
            return getBankBean(shebaIds.get(cardNumber));
    }

    public String getBankCode(String cardNumber) {
        return bankInfo.get(cardIds.get(cardNumber)).getCode();
    }

    @Nullable
    public String getBankIdByCode(@NotNull String code) {

        BankBean bankBean = bankInfo.get(code);
        if (bankBean == null) {
            return null;
        } else {
            return bankBean.getBankId();
        }
    }

    @Nullable
    public String getBankIdByShebaId(@NotNull String shebaId) {
        String bankCode = shebaIds.get(shebaId);
        if (bankCode == null) {
            return null;
        } else {
            return getBankIdByCode(bankCode);
        }
    }


    /**
     * IBAN numbers go through StringUtil.getShebaId and Shetab cards through their first six
     * digits, so a card number needs at least six characters or substring throws. UNKNOWN gives an
     * empty string, and any other type gets the default bank id read from resources.
     */
    public String getBankIdByTypeAndNumber(AccountType type, String number) {
        if (TextUtils.isEmpty(number) || type == null)
            return "";
        if (type == AccountType.IBAN)
            return BankInfoManager.getInstance().getBankBeanByShebaId(StringUtil.getShebaId(number)).getBankId();
        else if (type == AccountType.CARD_SHETAB)
            return BankInfoManager.getInstance().getBankBean(number.substring(0, 6)).getBankId();
        else if (type == AccountType.UNKNOWN)
            return "";
        return defaultBankId;
    }

    public int getBankLogo(String cardNumber) {
        if (!bankInfo.keySet().contains(cardNumber))
            return R.drawable.unknown_logo;
        else
            return bankInfo.get(cardNumber).getLogoImage();
    }

    public int getBankLogoById(String cardNumber) {
        // The argument is looked up in cardIds, so it must be an id string such as "12". An
        // unknown id yields a null code and the unknown logo.
        String bankCode = cardIds.get(cardNumber);
        if (!this.bankInfo.keySet().contains(bankCode))
            return R.drawable.unknown_logo;
        else
            return this.bankInfo.get(bankCode).getLogoImage();
    }

    public int getBankLogoWithBGById(String cardNumber) {
        String bankCode = cardIds.get(cardNumber);
        if (!this.bankInfo.keySet().contains(bankCode))
            return R.drawable.unknown_logo;
        else
            return this.bankInfo.get(bankCode).getLogoWithBG();
    }

    /**
     * Uses the same dispatch as getBankIdByTypeAndNumber, and also resolves phone numbers to an
     * operator name through OperatorUtil. Remaining types fall back to the default bank's name.
     */
    public String getBankName(AccountType type, String number) {
        if (TextUtils.isEmpty(number) || type == null)
            return "";
        if (type == AccountType.IBAN)
            return BankInfoManager.getInstance().getBankPersianNameByShebaId(StringUtil.getShebaId(number));
        else if (type == AccountType.CARD_SHETAB)
            return BankInfoManager.getInstance().getBankPersianName(number.substring(0, 6));
        else if (type == AccountType.PHONE_NUMBER)
            return OperatorUtil.getOperatorNameByMobileNumber(number);
        else if (type == AccountType.UNKNOWN)
            return "";
        return BankInfoManager.getInstance().getBankPersianNameById(defaultBankId);
    }

    public String getBankPersianName(String cardNumber) {
        // An unknown or null code gives an empty name rather than null.
        if (!bankInfo.keySet().contains(cardNumber)) {
            return "";
        } else
            return bankInfo.get(cardNumber).getPersianName();
    }

    public String getBankPersianNameById(String cardNumber) {
        return getBankPersianName(cardIds.get(cardNumber));
    }

    public String getBankPersianNameByShebaId(String cardNumber) {
        return getBankPersianName(shebaIds.get(cardNumber));
    }

    public String getDefaultBankId() {
        return defaultBankId;
    }

    public void init() {
        defaultBankId = MBankApplication.appContext.getResources().getString(R.string.default_bank_id);
        try {
            AssetManager am = MBankApplication.appContext.getAssets();
            // The asset is read into a buffer sized by available(), in a single read, and then
            // decoded as UTF-8.
            InputStream inputStream = am.open("info/bank.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");

            // Every resource array is indexed by the bank's numeric id from the JSON, so position
            // n must belong to the bank with id n. Missing typed-array positions fall back to the
            // unknown logo or name, or to BlueGrey200. colors is a plain array, so an id past its
            // end throws.
            TypedArray logoIcons = MBankApplication.appContext.getResources().obtainTypedArray(R.array.cards_logo_icons);

            TypedArray logoBGColor = MBankApplication.appContext.getResources().obtainTypedArray(R.array.cards_background_drawable);

            TypedArray logoBGColorLight = MBankApplication.appContext.getResources().obtainTypedArray(R.array.cards_background_color);

            String[] colors = MBankApplication.appContext.getResources().getStringArray(R.array.card_colors);

            TypedArray logoWithBG = MBankApplication.appContext.getResources().obtainTypedArray(R.array.banks_with_bg_icons);

            TypedArray logoNames = MBankApplication.appContext.getResources().obtainTypedArray(R.array.cards_logo_names);

            TypedArray ctextcolor = MBankApplication.appContext.getResources().obtainTypedArray(R.array.card_header_text_color);

            TypedArray ccolor = MBankApplication.appContext.getResources().obtainTypedArray(R.array.card_header_background_color);

            try {
            JSONObject obj = new JSONObject(json);
            // Only the items array under the shetab object is read. Each item needs id, code and
            // iban strings, and a missing one throws a JSONException that ends the loop.
            JSONObject jsonObj = obj.getJSONObject("shetab");
            JSONArray shetabObj = jsonObj.getJSONArray("items");

            for (int i = 0; i < shetabObj.length(); i++) {
                int id = Integer.parseInt(shetabObj.getJSONObject(i).getString("id"));
                BankBean bankBean = new BankBean(shetabObj.getJSONObject(i), logoIcons.getResourceId(id, R.drawable.unknown_logo),
                        logoWithBG.getResourceId(id, R.drawable.unknown_logo),
                        logoNames.getResourceId(id, R.drawable.unknown_name),
                        logoBGColor.getResourceId(id, R.color.BlueGrey200),
                        logoBGColorLight.getResourceId(id, R.color.BlueGrey200),
                        colors[id],
                        ctextcolor.getResourceId(id, R.color.BlueGrey200),
                        ccolor.getResourceId(id, R.color.BlueGrey200));
                bankInfo.put(shetabObj.getJSONObject(i).getString("code"), bankBean);
                bankInfoByBankId.put(id + "", bankBean);

                cardIds.put(id + "", shetabObj.getJSONObject(i).getString("code"));
                shebaIds.put(shetabObj.getJSONObject(i).getString("iban"),
                        shetabObj.getJSONObject(i).getString("code"));
            }

            } finally {
                logoIcons.recycle();
                logoWithBG.recycle();
                logoNames.recycle();
                logoBGColor.recycle();
                logoBGColorLight.recycle();
                ctextcolor.recycle();
                ccolor.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param cardNumber is 16 numbers of card
     * @return true if is shetab card else false
     */
    public boolean isShetabCard(String cardNumber) {

        // Input shorter than 16 characters is never a Shetab card; null input throws.
        if (cardNumber.length() < 16)
            return false;

        String first6digit = cardNumber.substring(0, 6);
        BankBean bankBean = getBankBean(first6digit);
        // A null bean means neither the prefix nor UNKNOWN_BANK is in bankInfo, so init runs again
        // and overwrites every entry before the second lookup.
        if (bankBean == null) {
            init();
            bankBean = getBankBean(first6digit);
        }

        // A card counts as Shetab when its bank id differs from the default bank id, so cards of
        // the default bank return false.
        return !bankBean.getBankId().equals(defaultBankId);
    }

    public boolean isValidCardId(@NonNull List<Integer> validIds, String cardNumber) {
        // The prefix is matched to a code, and the resulting bank id must parse as an integer
        // found in validIds. An unmatched prefix gives an empty id and returns false before any
        // parsing.
        String bankId = getKeyByValue(getFirst6Digits(cardNumber));
        return !bankId.equalsIgnoreCase("") && validIds.contains(Integer.valueOf(bankId));
    }
}
