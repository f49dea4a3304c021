/*
 * Gson model for the login reply, holding the customer identifiers, the session cookie and tokens,
 * and the display details. Only getName changes what it returns: it swaps null for an empty
 * string.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {
    @Expose
    @SerializedName("cif")
    private String cif;
    /**
     * Has no setter, like walletToken. It can only be filled by deserialisation.
     */
    @Expose
    @SerializedName("cookie")
    private String cookie;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * The JSON key is bearer_token, but the field, getter and setter use the name jwToken.
     */
    @Expose
    @SerializedName("bearer_token")
    private String jwToken;
    @Expose
    @SerializedName("last_login_time")
    private String lastLoginTime;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("wallet_token")
    private String walletToken;

    public String getCif() {
        return this.cif;
    }

    public String getCookie() {
        return this.cookie;
    }

    public String getGender() {
        return this.gender;
    }

    public String getJWToken() {
        return this.jwToken;
    }

    public String getLastLoginTime() {
        return this.lastLoginTime;
    }

    /**
     * Returns "" when the name is missing, so callers can show or join it without a null check.
     * The other getters can still return null.
     */
    public String getName() {
        String name = this.name;
        return name == null ? "" : name;
    }

    public String getWalletToken() {
        return this.walletToken;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setJWToken(String jwToken) {
        this.jwToken = jwToken;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
