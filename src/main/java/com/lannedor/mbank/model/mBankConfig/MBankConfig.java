/*
 * Remote bank config fetched from the cloud store at start and kept as JSON in the shared
 * preferences: the phone numbers that get the test config, the bank codes whose cards may be a
 * transfer source, the charge defaults and the service switches.
 */
package com.lannedor.mbank.model.mBankConfig;

import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.model.ChargeConfig;
import com.lannedor.mbank.model.ServicesFlag;

import java.util.ArrayList;
import java.util.List;

public class MBankConfig {

    @SerializedName("eventLoggingLevel")
    private String eventLoggingLevel;

    @SerializedName("testPhones")
    private List<String> testPhones;

    @SerializedName("validCardId")
    private List<Integer> validCardId;

    @SerializedName("chargeConfig")
    private ChargeConfig chargeConfig;

    @SerializedName("servicesFlag")
    private ServicesFlag servicesFlag;

    @SerializedName("loanStatusListThatShouldNotCallingLoanDetails")
    private List<String> loanStatusListThatShouldNotCallingLoanDetails;

    public List<String> getTestPhones() {
        return testPhones;
    }

    /**
     * Never null: a config without the list has no valid card ids.
     */
    public List<Integer> getValidCardId() {
        if (validCardId == null)
            validCardId = new ArrayList<>();
        return validCardId;
    }

    /**
     * Loan statuses whose loans are listed without asking the server for their details.
     */
    public List<String> getLoanStatusListThatShouldNotCallingLoanDetails() {
        return loanStatusListThatShouldNotCallingLoanDetails;
    }

    public ChargeConfig getChargeConfig() {
        return chargeConfig;
    }

    /**
     * Switches missing from the config take the app's settings; a config without the block gives
     * the defaults alone.
     */
    public ServicesFlag getServicesFlag(Resources resources) {
        if (servicesFlag == null)
            servicesFlag = new ServicesFlag();
        return servicesFlag.withDefaults(resources);
    }

    public String getEventLoggingLevel() {
        return eventLoggingLevel;
    }
}
