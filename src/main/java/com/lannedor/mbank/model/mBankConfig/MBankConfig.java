/*
 * Remote bank config fetched from the cloud store at start and kept as JSON in the shared
 * preferences: the phone numbers that get the test config, the bank codes whose cards may be a
 * transfer source, the charge defaults and the service switches. The other fields are read from the
 * stored JSON by name (AppPref, UsefulLinksFragment, CarWebViewFragment, CertificatePinnerGenerator),
 * so they are kept here under those names for the save to keep them.
 */
package com.lannedor.mbank.model.mBankConfig;

import android.content.res.Resources;

import com.google.gson.JsonElement;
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

    private String baseUrl, microserviceBaseUrl, chargeBaseUrl, chargePayUrl, billInquiryServerUrl, cardIssueBaseUrl,
            openDepositBaseUrl, openDepositUploadBaseUrl, uploadBaseUrl, loanBaseUrl, loanScoreTransferUrl,
            stockBaseUrl, pichakBaseUrl, giftBaseUrl, recommenderBaseUrl, mediaBaseUrl, panelMediaBaseUrl,
            forgotPasswordUrl, chatSupportUrl, carServicesUrl, emergencyChargeDefault, giftSupportPhoneNumber,
            instagramTargetAddress, telegramTargetAddress, merchantBlockAccountNumber, promoterName;

    private Boolean chatSupportEnabled, walletEnabled, shetabChargeEnabled, callRefreshCardDepositOnInit,
            enableCallUpdateBalanceAfterPayment, enableCheckingCardRenewal, skipSmartTransferMethod,
            enableBillRecommend, enableInternetProductRecommend, enableSliderRecommendations, showCustomShortcutQA,
            showMigration;

    private Long accountCardSyncIntervalByDayScale, calendarSyncIntervalByDayScale, agreementVersion,
            notificationTTF, payaMaxAmount, satnaMinAmount, emergencyChargeDefaultAmountCode;

    private JsonElement usefulLinks, topChargeConfig, certificatePins;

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
