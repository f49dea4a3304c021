/*
 * Switches of the remote bank config that turn services and checks on or off. A switch missing
 * from the config is null, or false for the plain boolean ones; the club switch then falls back
 * to the app's bank_club_enable setting (withDefaults).
 */
package com.lannedor.mbank.model;

import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.R;

public class ServicesFlag {

    @SerializedName("useRegexForCardValidationOffline")
    private Boolean useRegexForCardValidationOffline;

    @SerializedName("useOwnerForCardValidation")
    private Boolean useOwnerForCardValidation;

    @SerializedName("transferConstraintCheck")
    private boolean transferConstraintCheck;

    @SerializedName("enableCheckingCardRenewal")
    private boolean enableCheckingCardRenewal;

    @SerializedName("clubFlag")
    private Boolean clubFlag;

    @SerializedName("payboomFlag")
    private Boolean payboomFlag;

    public Boolean getUseRegexForCardValidationOffline() {
        return useRegexForCardValidationOffline;
    }

    public Boolean getUseOwnerForCardValidation() {
        return useOwnerForCardValidation;
    }

    public boolean getTransferConstraintCheck() {
        return transferConstraintCheck;
    }

    public boolean isEnableCheckingCardRenewal() {
        return enableCheckingCardRenewal;
    }

    public Boolean getClubFlag() {
        return clubFlag;
    }

    public Boolean getPayboomFlag() {
        return payboomFlag;
    }

    /**
     * Fills the club switch from the app's setting when the config leaves it out, and returns this.
     */
    public ServicesFlag withDefaults(Resources resources) {
        if (clubFlag == null)
            clubFlag = resources.getBoolean(R.bool.bank_club_enable);
        return this;
    }
}
