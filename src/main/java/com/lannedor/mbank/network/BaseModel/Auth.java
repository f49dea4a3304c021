/*
 * The credentials of one request (session, username, password, card cvv2, expire date, pin and
 * ticket) as BaseRequest keeps them beside its encrypted eauth, for the SMS channel.
 */
package com.lannedor.mbank.network.BaseModel;

/**
 * Immutable value object: each credential is fixed when build() runs, and any one the builder
 * never set stays null.
 */
public class Auth {

    private final String sessionId;
    private final String username;
    private final String password;
    private final String cvv2;
    private final String expireDate;
    private final String pin;
    private final String ticketNumber;

    /**
     * Copies the builder's fields one by one, so changing the builder afterwards does not change
     * an Auth it has already built.
     */
    private Auth(Builder builder) {
        sessionId = builder.sessionId;
        username = builder.username;
        password = builder.password;
        cvv2 = builder.cvv2;
        expireDate = builder.expireDate;
        pin = builder.pin;
        ticketNumber = builder.ticketNumber;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPin() {
        return pin;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Every setter returns the same builder so calls can be chained, and calling a setter twice
     * keeps only the last value. Any setter may be skipped, for example sessionId alone or
     * username with password alone.
     */
    public static class Builder {
        private String sessionId;
        private String username;
        private String password;
        private String cvv2;
        private String expireDate;
        private String pin;
        private String ticketNumber;

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder cvv2(String cvv2) {
            this.cvv2 = cvv2;
            return this;
        }

        public Builder expireDate(String expireDate) {
            this.expireDate = expireDate;
            return this;
        }

        public Builder pin(String pin) {
            this.pin = pin;
            return this;
        }

        public Builder ticketNumber(String ticketNumber) {
            this.ticketNumber = ticketNumber;
            return this;
        }

        /**
         * Can be called more than once. Each call snapshots the builder's values at that moment
         * into a new Auth.
         */
        public Auth build() {
            return new Auth(this);
        }
    }
}
