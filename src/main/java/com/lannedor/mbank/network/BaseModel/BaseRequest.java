/*
 * Request base that carries credentials in two forms: a plain Auth object kept only in memory, and
 * an AES-encrypted JSON string that is the only field Gson serializes. Callers fill a Builder and
 * call build(); the constructor then picks the session id, copies the fields into Auth, writes the
 * JSON text by hand and encrypts it with the key returned by the native getAPIKey. The SMS helpers
 * later read the in-memory Auth back to form comma-separated strings.
 */
package com.lannedor.mbank.network.BaseModel;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.util.AES;
import com.google.gson.annotations.SerializedName;

import javax.crypto.spec.SecretKeySpec;

public class BaseRequest {

    /**
     * Transient, so Gson leaves it out; it is set only by the Builder constructor, so on an
     * instance from the no-argument constructor it stays null and both SMS helpers throw
     * NullPointerException.
     */
    private transient Auth auth;
    @SerializedName("eauth")
    private String eauth;
    /**
     * Static and non-final, so changing it alters the SMS strings of every instance.
     */
    public static char smsSeparator = ',';

    public BaseRequest() {
    }

    /**
     * With expireDate A, cvv2 B and pin C this gives ",A,B,C"; a null field is concatenated as the
     * text null.
     */
    public String getCardSmsAuth() {
        return smsSeparator + auth.getExpireDate() + smsSeparator + auth.getCvv2() + smsSeparator + auth.getPin();
    }

    public String getDepositSmsAuth() {
        return smsSeparator + auth.getUsername() + smsSeparator + auth.getPassword();
    }

    public BaseRequest(Builder builder) {
        // An explicit session id wins; otherwise the general session is used only when the
        // add_session_to_all_requests resource is true, and with neither the session key is left
        // out of both Auth and eauth.
        String session = null;
        if (builder.getSessionId() != null)
            session = builder.getSessionId();
        else if (MBankApplication.appContext.getResources().getBoolean(R.bool.add_session_to_all_requests))
            session = SessionIdManager.getInstance().getGeneralSessionId();
        Auth.Builder authBuilder = new Auth.Builder();
        if (session != null)
            authBuilder.sessionId(session);
        authBuilder.username(builder.username);
        authBuilder.password(builder.password);
        authBuilder.cvv2(builder.cvv2);
        authBuilder.expireDate(builder.expireDate);
        authBuilder.pin(builder.pin);
        authBuilder.ticketNumber(builder.ticketNumber);
        auth = authBuilder.build();

        // Each non-null field adds "key":"value" plus a comma, except secondPasswordType which has
        // none; for example username u and password p give {"username":"u","password":"p"} once
        // the trailing comma is cut, and no fields at all give {}.
        StringBuilder eauthBuilder = new StringBuilder();
        eauthBuilder.append("{");
        eauthBuilder.append(session != null ? "\"session_id\":\"" + session + "\"," : "");
        eauthBuilder.append(builder.username != null ? "\"username\":\"" + builder.username + "\"," : "");
        eauthBuilder.append(builder.password != null ? "\"password\":\"" + builder.password + "\"," : "");
        eauthBuilder.append(builder.cvv2 != null ? "\"cvv2\":\"" + builder.cvv2 + "\"," : "");
        eauthBuilder.append(builder.expireDate != null ? "\"exp_date\":\"" + builder.expireDate + "\"," : "");
        eauthBuilder.append(builder.pin != null ? "\"pin\":\"" + builder.pin + "\"," : "");
        eauthBuilder.append(builder.ticketNumber != null ? "\"ticket_number\":\"" + builder.ticketNumber + "\"," : "");
        eauthBuilder.append(builder.secondPasswordType != null ? "\"secondPasswordType\":\"" + builder.secondPasswordType + "\"" : "");
        String eauthText = eauthBuilder.toString();
        if (eauthText.endsWith(","))
            eauthText = eauthText.substring(0, eauthText.length() - 1) ;
        eauthText += "}";
        String eauth = "";
        // The key is the native key string's bytes in the platform default charset; a failed
        // attempt is tried once more, and an exception from that second call leaves the
        // constructor.
        try {
            eauth = AES.crypto(new SecretKeySpec(getAPIKey().getBytes(), "AES"), eauthText, false);
        } catch (Exception e) {
            eauth = AES.crypto(new SecretKeySpec(getAPIKey().getBytes(), "AES"), eauthText, false);
        }
        // A null cipher result is stored as an empty string, so eauth is never null once this
        // constructor returns.
        this.eauth = eauth != null ? eauth : "";
    }

    public native static String getAPIKey();

    public static class Builder {

        private String sessionId;
        private String username;
        private String password;
        private String cvv2;
        private String expireDate;
        private String pin;
        private String secondPasswordType;
        private String ticketNumber;

        public BaseRequest build() {
            return new BaseRequest(this);
        }

        public Builder cvv2(String cvv2) {
            this.cvv2 = cvv2;
            return this;
        }

        public Builder expireDate(String expireDate) {
            this.expireDate = expireDate;
            return this;
        }

        public String getCvv2() {
            return cvv2;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getPassword() {
            return password;
        }

        public String getPin() {
            return pin;
        }

        public String getSecondPasswordType() {
            return secondPasswordType;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getTicketNumber() {
            return ticketNumber;
        }

        public String getUsername() {
            return username;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder pin(String pin) {
            this.pin = pin;
            return this;
        }

        public Builder secondPasswordType(String secondPasswordType) {
            this.secondPasswordType = secondPasswordType;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder ticketNumber(String ticketNumber) {
            this.ticketNumber = ticketNumber;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        /**
         * Copies all eight fields, so a derived request can change a few of them without altering
         * the source builder.
         */
        public Builder(Builder builder) {
            this.sessionId = builder.getSessionId();
            this.username = builder.getUsername();
            this.password = builder.getPassword();
            this.cvv2 = builder.getCvv2();
            this.expireDate = builder.getExpireDate();
            this.pin = builder.getPin();
            this.ticketNumber = builder.getTicketNumber();
            this.secondPasswordType = builder.getSecondPasswordType();
        }

        public Builder() {
        }
    }
}
