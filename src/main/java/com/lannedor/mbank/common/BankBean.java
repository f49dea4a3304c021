/*
 * One bank of the bundled info/bank.json (id, card prefix code, persian name) with the resources
 * BankInfoManager picked for it by the bank's id: logo, logo on background, name image, card
 * background drawable and color, card text color, header text and background colors.
 */
package com.lannedor.mbank.common;

import org.json.JSONObject;

public class BankBean {

    private final String bankId;
    private final String code;
    private final String persianName;
    private final int logoImage;
    private final int logoWithBG;
    private final int nameImage;
    private final int cardBackDrawableId;
    private final int cardBackgroundColorId;
    private final String cardTextColorStr;
    private final int cardHeaderTextColorStr;
    private final int cardHeaderBackgroundColorId;

    public BankBean(JSONObject json, int logoImage, int logoWithBG, int nameImage, int cardBackDrawableId,
                    int cardBackgroundColorId, String cardTextColorStr, int cardHeaderTextColorStr,
                    int cardHeaderBackgroundColorId) {
        this.bankId = json.optString("id");
        this.code = json.optString("code");
        this.persianName = json.optString("persianName");
        this.logoImage = logoImage;
        this.logoWithBG = logoWithBG;
        this.nameImage = nameImage;
        this.cardBackDrawableId = cardBackDrawableId;
        this.cardBackgroundColorId = cardBackgroundColorId;
        this.cardTextColorStr = cardTextColorStr;
        this.cardHeaderTextColorStr = cardHeaderTextColorStr;
        this.cardHeaderBackgroundColorId = cardHeaderBackgroundColorId;
    }

    public String getBankId() {
        return bankId;
    }

    public String getCode() {
        return code;
    }

    public String getPersianName() {
        return persianName;
    }

    public int getLogoImage() {
        return logoImage;
    }

    public int getLogoWithBG() {
        return logoWithBG;
    }

    public int getNameImage() {
        return nameImage;
    }

    public int getCardBackDrawableId() {
        return cardBackDrawableId;
    }

    public int getCardBackgroundColorId() {
        return cardBackgroundColorId;
    }

    public String getCardTextColorStr() {
        return cardTextColorStr;
    }

    /**
     * A color resource id, despite the name.
     */
    public int getCardHeaderTextColorStr() {
        return cardHeaderTextColorStr;
    }

    public int getCardHeaderBackgroundColorId() {
        return cardHeaderBackgroundColorId;
    }
}
