/*
 * Describes the login body sent by Gson: username, password, cif, national code and mobile number.
 * Unlike the other requests it extends no base request, so it carries only these five fields. A
 * Builder collects the values, and build() copies each one through the setters.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @Expose
    @SerializedName("username")
    private String username;

    /**
     * The password is kept as a plain String and sent under the key "password" like every other
     * exposed field.
     */
    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("cif")
    private String cif;

    @Expose
    @SerializedName("nationalCode")
    private String nationalCode;

    /**
     * The field is named mobileNumber, but Gson writes it under the key "mobile".
     */
    @Expose
    @SerializedName("mobile")
    private String mobileNumber;

    public String getCif() {
        return cif;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * There is no super(builder) call, because the class extends no base request; the five values
     * are only copied across.
     */
    private LoginRequest(Builder builder) {
        setUsername(builder.username);
        setPassword(builder.password);
        setCif(builder.cif);
        setMobileNumber(builder.mobileNumber);
        setNationalCode(builder.nationalCode);
    }

    /**
     * Has only a no-argument constructor, since there is no base builder to take settings from.
     */
    public static final class Builder {
        private String username;
        private String password;
        private String cif;
        private String nationalCode;
        private String mobileNumber;

        public Builder() {
        }

        public Builder username(String val) {
            username = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder cif(String val) {
            cif = val;
            return this;
        }

        public Builder nationalCode(String val) {
            nationalCode = val;
            return this;
        }

        public Builder mobileNumber(String val) {
            mobileNumber = val;
            return this;
        }

        /**
         * Does no checks, so fields that were never set stay null and, with Gson's default
         * settings, are left out of the body.
         */
        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }
}
