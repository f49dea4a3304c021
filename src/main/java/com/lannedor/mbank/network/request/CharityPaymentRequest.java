/*
 * Builds a charity donation request: promoter, project, holder type, amount, phone, device id and
 * card or account details. It also carries two strings describing the app and the OS, which are
 * filled in at construction rather than supplied by the caller. Instances come from newBuilder()
 * followed by the chained setters and build(), or from the six-argument constructor, which leaves
 * card and account unset. Both paths read the app version code through DeviceUtil using
 * MBankApplication.appContext, so that context must be available before either runs.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.logic.charity.payment.AccountInfo;
import com.lannedor.mbank.network.logic.charity.payment.CardInfo;
import com.lannedor.mbank.util.DeviceUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CharityPaymentRequest extends BaseRequest{

    @Expose
    @SerializedName("promoter")
    private String promoter;

    /**
     * The Java name differs from the JSON key; the server sees "project".
     */
    @Expose
    @SerializedName("project")
    private String projectID;

    @Expose
    @SerializedName("holder_type")
    private String holderType;

    /**
     * Boxed, so an unset amount is null and is omitted under Gson's default settings rather than
     * sent as 0.
     */
    @Expose
    @SerializedName("amount")
    private Integer amount;

    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("card")
    private CardInfo cardInfo;

    @Expose
    @SerializedName("account")
    private AccountInfo accountInfo;

    /**
     * Sent under the key "os" although it holds the app version code; OSVersion below is sent
     * under "extra".
     */
    @Expose
    @SerializedName("os")
    private String OS_VersionCode;

    @Expose
    @SerializedName("extra")
    private String OSVersion;

    /**
     * Copies every caller-supplied field from the Builder, then computes the two platform strings.
     */
    public CharityPaymentRequest(Builder builder) {

        setPromoter(builder.promoter);
        setProjectID(builder.projectID);
        setHolderType(builder.holderType);
        setCardInfo(builder.cardInfo);
        setAccountInfo(builder.accountInfo);
        setAmount(builder.amount);
        setPhoneNumber(builder.phoneNumber);
        setDeviceId(builder.deviceId);
        // Prefixes the app version code, e.g. version code 57 gives "AND-57".
        setOS_VersionCode("AND-"+ DeviceUtil.getInstance(MBankApplication.appContext).getAppVersionCode());
        // Prefixes the Android release string, e.g. release 12 gives "os:12".
        setOSVersion("os:"+ DeviceUtil.getOSVersionRelease());


    }

    /**
     * The Builder's no-argument constructor is private, so this is the way to get an empty one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public Integer getAmount() {
        return amount;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHolderType() {
        return holderType;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getOS_VersionCode() {
        return OS_VersionCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProjectID() {
        return projectID;
    }

    public String getPromoter() {
        return promoter;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * The parameter is named sum but is stored in amount and sent as the JSON key "amount".
     */
    public void setAmount(Integer sum) {
        this.amount = sum;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHolderType(String holderType) {
        this.holderType = holderType;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setOS_VersionCode(String OS_VersionCode) {
        this.OS_VersionCode = OS_VersionCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public void setPromoter(String promoter) {
        this.promoter = promoter;
    }


    /**
     * Fills the same fields as the Builder path except cardInfo and accountInfo, which stay null
     * and so are absent from default Gson output.
     */
    public CharityPaymentRequest(String promoter, String projectID, String holderType, Integer sum, String phoneNumber, String deviceId) {

        this.promoter=promoter;
        this.projectID=projectID;
        this.holderType=holderType;
        this.amount=sum;
        this.phoneNumber=phoneNumber;
        this.deviceId=deviceId;
        this.OS_VersionCode="AND-"+ DeviceUtil.getInstance(MBankApplication.appContext).getAppVersionCode();
        this.OSVersion="os:"+ DeviceUtil.getOSVersionRelease();
    }

    /**
     * Holds only the caller-supplied values; the os and extra strings are never taken from here.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String promoter;
        private String projectID;
        private String holderType;
        private Integer amount;
        private String phoneNumber;
        private String deviceId;
        private CardInfo cardInfo;
        /**
         * cardInfo and accountInfo are set independently; nothing here requires exactly one of
         * them.
         */
        private AccountInfo accountInfo;

        private Builder() { }

        public Builder accountInfo(AccountInfo val) {
            accountInfo = val;
            return this;
        }

        public Builder amount(Integer val) {
            amount = val;
            return this;
        }

        public Builder cardInfo(CardInfo val) {
            cardInfo = val;
            return this;
        }

        public Builder deviceId(String val) {
            deviceId = val;
            return this;
        }

        /**
         * These getters let a caller inspect what has been collected before calling build().
         */
        public AccountInfo getAccountInfo() {
            return accountInfo;
        }

        public Integer getAmount() {
            return amount;
        }

        public CardInfo getCardInfo() {
            return cardInfo;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getHolderType() {
            return holderType;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getProjectID() {
            return projectID;
        }

        public String getPromoter() {
            return promoter;
        }

        public Builder holderType(String val) {
            holderType = val;
            return this;
        }

        public Builder phoneNumber(String val) {
            phoneNumber = val;
            return this;
        }

        public Builder projectID(String val) {
            projectID = val;
            return this;
        }

        public Builder promoter(String val) { promoter = val; return this; }
        public Builder(BaseRequest.Builder builder) { }
        /**
         * Each call creates a fresh request from the current values, so one Builder can produce
         * several requests.
         */
        public CharityPaymentRequest build() {
            return new CharityPaymentRequest(this);
        }
    }

}
