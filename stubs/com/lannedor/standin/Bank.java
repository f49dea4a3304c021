/*
 * Stand-in bank server (part of BankServer): the bank's own state, seeded from seed.json and kept
 * in memory - customers and passwords, deposits and their balances and statements, cards, cheque
 * books and cheques, loans, cartables, scheduled events, institutes, charge products, bills, the
 * remote configs, map points, push keys and devices, wallets, card issuances, key pairs and
 * symmetric keys per mobile, sessions, the logins' wallet and bearer tokens and SSO tokens. Every
 * operation computes its answer from this state; a refused one throws BankError with the error
 * code that the app's AppCallback sorts by.
 */
package com.lannedor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Bank {

    /** Error codes shared with the app (AppCallback and the screens). */
    public static final int AUTHENTICATION_REJECT = 1;
    public static final int SESSION_EXPIRED = 2;
    public static final int PASSWORD_EXPIRED = 3;
    public static final int KEY_NOT_EXCHANGED = 9;
    public static final int UNKNOWN_DEPOSIT = 10;
    public static final int INSUFFICIENT_BALANCE = 11;
    public static final int INVALID_REQUEST = 12;
    public static final int CARD_BLOCKED = 13;
    public static final int OWNER_NOT_FOUND = 31;
    /** The SSO server's code of a wrong mobile validation code (SSOUtil uses the same). */
    public static final int INVALID_VALIDATION_CODE = 198;

    static final class BankError extends RuntimeException {
        final int code;

        BankError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Session {
        final String username;
        final long expiresAt;

        Session(String username, long expiresAt) {
            this.username = username;
            this.expiresAt = expiresAt;
        }
    }

    final JsonObject seed;
    final Map<String, JsonObject> customers = new HashMap<>();
    final Map<String, JsonObject> deposits = new HashMap<>();
    final Map<String, JsonObject> cards = new HashMap<>();
    final Map<String, List<JsonObject>> statements = new HashMap<>();
    final Map<String, KeyPair> keyPairs = new HashMap<>();
    final Map<String, String> symmetricKeys = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> ssoTokens = new HashMap<>();
    /** Wallet and bearer tokens of the logins, to the username they were given to. */
    final Map<String, String> walletTokens = new HashMap<>();
    final Map<String, String> bearerTokens = new HashMap<>();
    final Map<String, String> validationCodes = new HashMap<>();
    final Map<String, Integer> agreements = new HashMap<>();
    /** The one-time password last sent for each card (pan), until it is used. */
    final Map<String, String> cardOtps = new HashMap<>();
    /** Login names changed by their customers: a new name to the customer's username, a given-up name to null. */
    final Map<String, String> logins = new HashMap<>();
    long sessionTtlMillis = Long.getLong("mbank.standin.sessionTtlMs", 10 * 60 * 1000L);
    private long serial = 1000;

    Bank(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("customers"))
            customers.put(str(e.getAsJsonObject(), "username"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("deposits")) {
            JsonObject d = e.getAsJsonObject();
            deposits.put(str(d, "deposit_number"), d);
            statements.put(str(d, "deposit_number"), new ArrayList<>());
        }
        for (JsonElement e : seed.getAsJsonArray("cards"))
            cards.put(str(e.getAsJsonObject(), "pan"), e.getAsJsonObject());
        // Seeded rows are oldest first; the balance after each row is worked back from the
        // deposit's current balance.
        for (JsonElement e : seed.getAsJsonArray("statements")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            statements.get(str(row, "deposit_number")).add(row);
        }
        for (Map.Entry<String, List<JsonObject>> entry : statements.entrySet()) {
            long balance = deposits.get(entry.getKey()).get("balance").getAsLong();
            List<JsonObject> rows = entry.getValue();
            for (int i = rows.size() - 1; i >= 0; i--) {
                rows.get(i).addProperty("balance", balance);
                rows.get(i).addProperty("serial", String.valueOf(++serial));
                balance -= rows.get(i).get("transfer_amount").getAsLong();
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    synchronized String nextSerial() {
        return String.valueOf(++serial);
    }

    // ---- customers, passwords and sessions

    JsonObject customerByMobile(String mobile) {
        for (JsonObject c : customers.values())
            if (sameMobile(mobile, str(c, "mobile")))
                return c;
        return null;
    }

    /** One mobile number in any of its forms ("0912...", "912...", "98912...", "+98912..."). */
    static boolean sameMobile(String a, String b) {
        return a != null && b != null && a.length() >= 10 && b.length() >= 10
                && a.substring(a.length() - 10).equals(b.substring(b.length() - 10));
    }

    /** The SMS texts that the bank sent to a mobile (seed sms), oldest first: address, date, body. */
    public List<JsonObject> sentSms(String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("sms"))
            if (sameMobile(mobile, str(e.getAsJsonObject(), "mobile")))
                list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject checkPassword(String username, String password) {
        JsonObject customer = username == null ? null : customers.get(username);
        if (customer == null || password == null || !password.equals(str(customer, "password")))
            throw new BankError(AUTHENTICATION_REJECT, "Wrong username or password");
        return customer;
    }

    /** The username of the customer who logs in with a name (a name given up logs no one in). */
    synchronized String customerOfLogin(String name) {
        return logins.containsKey(name) ? logins.get(name) : name;
    }

    /** The customer logs in with a new name from now on; the name used so far is given up. */
    synchronized void changeLogin(JsonObject customer, String current, String name) {
        String id = str(customer, "username");
        if (current == null || !id.equals(customerOfLogin(current)))
            throw new BankError(INVALID_REQUEST, "Not the customer's username: " + current);
        if (name == null || name.trim().isEmpty() || customerOfLogin(name) != null && customers.containsKey(customerOfLogin(name)))
            throw new BankError(INVALID_REQUEST, "Username not available: " + name);
        logins.put(current, null);
        logins.put(name, id);
    }

    synchronized String newSession(JsonObject customer) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session(str(customer, "username"), System.currentTimeMillis() + sessionTtlMillis));
        return id;
    }

    /** The verification code that the bank sent by SMS to a mobile (the host reads it as the user would). */
    public synchronized String sentValidationCode(String mobile) {
        return validationCodes.get(mobile);
    }

    /** The one-time password that the bank sent by SMS for a card (the host reads it as the user would). */
    public synchronized String sentCardOtp(String pan) {
        return cardOtps.get(pan);
    }

    /** Ends every session at once, as the bank does when its sessions time out. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Forgets every exchanged symmetric key, as after a restart of the bank's key store. */
    public synchronized void forgetSymmetricKeys() {
        symmetricKeys.clear();
    }

    /**
     * The customer of a request's eauth: a live session id, else username and password. A
     * session id that is no longer live with no password beside it is refused as expired.
     */
    synchronized JsonObject authenticate(JsonObject eauth) {
        if (eauth == null)
            throw new BankError(AUTHENTICATION_REJECT, "Authentication required");
        String sessionId = str(eauth, "session_id");
        if (sessionId != null) {
            Session s = sessions.get(sessionId);
            if (s != null && s.expiresAt > System.currentTimeMillis())
                return customers.get(s.username);
            sessions.remove(sessionId);
            if (str(eauth, "password") == null)
                throw new BankError(SESSION_EXPIRED, "Session expired");
        }
        return checkPassword(customerOfLogin(str(eauth, "username")), str(eauth, "password"));
    }

    // ---- deposits, cards and statements

    JsonObject ownDeposit(JsonObject customer, String number) {
        JsonObject d = number == null ? null : deposits.get(number);
        if (d == null || !str(customer, "username").equals(str(d, "owner")))
            throw new BankError(UNKNOWN_DEPOSIT, "Unknown deposit " + number);
        return d;
    }

    JsonObject card(String pan) {
        JsonObject c = pan == null ? null : cards.get(pan);
        if (c == null)
            throw new BankError(UNKNOWN_DEPOSIT, "Unknown card " + pan);
        return c;
    }

    /**
     * A card is used with its PIN, or the one-time password sent for it (good once), or a live
     * session of its owner in the eauth; a blocked (suspended) card is refused.
     */
    synchronized JsonObject authenticateCard(JsonObject eauth, String pan) {
        JsonObject c = card(pan);
        if (!"ACTIVE".equals(str(c, "status")))
            throw new BankError(CARD_BLOCKED, "Card " + pan + " is blocked");
        String pin = str(eauth, "pin");
        if (pin != null) {
            if (pin.equals(cardOtps.get(pan)))
                cardOtps.remove(pan);
            else if (!pin.equals(str(c, "pin")))
                throw new BankError(AUTHENTICATION_REJECT, "Wrong card PIN");
            return c;
        }
        JsonObject customer = authenticate(eauth);
        if (!str(customer, "username").equals(str(deposits.get(str(c, "deposit_number")), "owner")))
            throw new BankError(UNKNOWN_DEPOSIT, "Unknown card " + pan);
        return c;
    }

    /** Owner name of a deposit number, card number or IBAN of any customer. */
    String ownerName(String number) {
        JsonObject d = deposits.get(number);
        if (d == null && cards.containsKey(number))
            d = deposits.get(str(cards.get(number), "deposit_number"));
        if (d == null)
            for (JsonObject x : deposits.values())
                if (number != null && number.equals(str(x, "iban")))
                    d = x;
        if (d == null && otherBankAccount(number) != null)
            return str(otherBankAccount(number), "name");
        if (d == null)
            throw new BankError(OWNER_NOT_FOUND, "No owner for " + number);
        return str(customers.get(str(d, "owner")), "name");
    }

    /** Another bank's account (seed other_bank_accounts) by its card number or IBAN, or null. */
    JsonObject otherBankAccount(String number) {
        for (JsonElement e : seed.getAsJsonArray("other_bank_accounts"))
            if (number != null && (number.equals(str(e.getAsJsonObject(), "card")) || number.equals(str(e.getAsJsonObject(), "iban"))))
                return e.getAsJsonObject();
        return null;
    }

    synchronized void post(JsonObject deposit, long amount, String description) {
        long balance = deposit.get("balance").getAsLong() + amount;
        deposit.addProperty("balance", balance);
        JsonObject row = new JsonObject();
        row.addProperty("deposit_number", str(deposit, "deposit_number"));
        row.addProperty("date", System.currentTimeMillis());
        row.addProperty("transfer_amount", amount);
        row.addProperty("description", description);
        row.addProperty("balance", balance);
        row.addProperty("serial", nextSerial());
        statements.get(str(deposit, "deposit_number")).add(row);
    }

    /** Moves money between two deposits; the statements of both show it. */
    synchronized String transfer(JsonObject source, JsonObject destination, long amount, String description) {
        if (amount <= 0)
            throw new BankError(INVALID_REQUEST, "Invalid amount");
        if (source.get("balance").getAsLong() - source.get("blocked_amount").getAsLong() < amount)
            throw new BankError(INSUFFICIENT_BALANCE, "Insufficient balance");
        post(source, -amount, description != null ? description : "Transfer to " + str(destination, "deposit_number"));
        post(destination, amount, description != null ? description : "Transfer from " + str(source, "deposit_number"));
        return nextSerial();
    }

    /** Money leaving the bank (another bank's IBAN, an institute, a loan, a bill). */
    synchronized String debit(JsonObject source, long amount, String description) {
        if (amount <= 0)
            throw new BankError(INVALID_REQUEST, "Invalid amount");
        if (source.get("balance").getAsLong() - source.get("blocked_amount").getAsLong() < amount)
            throw new BankError(INSUFFICIENT_BALANCE, "Insufficient balance");
        post(source, -amount, description);
        return nextSerial();
    }

    /** The device id of a mobile's default push receiver, null while none was named. */
    public String defaultPushDevice(String mobile) {
        JsonObject receiver = BankRoutesPayments.pushReceiver(this, mobile);
        return receiver == null ? null : str(receiver, "deviceId");
    }

    /** The cheques the bank holds for a deposit: its books' sheets and the registrations. */
    public synchronized List<JsonObject> cheques(String depositNumber) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("cheques"))
            if (depositNumber.equals(str(e.getAsJsonObject(), "deposit_number")))
                out.add(e.getAsJsonObject());
        return out;
    }

    /** Rows of a deposit, newest first, within [from, to] (ms) when given, paged. */
    public synchronized JsonArray statement(String depositNumber, Long from, Long to, int offset, int length) {
        List<JsonObject> rows = statements.get(depositNumber);
        JsonArray out = new JsonArray();
        int skipped = 0;
        for (int i = rows.size() - 1; i >= 0 && (length <= 0 || out.size() < length); i--) {
            JsonObject row = rows.get(i);
            long date = row.get("date").getAsLong();
            if ((from != null && date < from) || (to != null && date > to))
                continue;
            if (skipped++ < offset)
                continue;
            JsonObject bean = new JsonObject();
            bean.addProperty("serial", str(row, "serial"));
            bean.addProperty("statement_id", str(row, "serial"));
            bean.addProperty("referenceNumber", "RN" + str(row, "serial"));
            bean.addProperty("date", String.valueOf(date));
            bean.addProperty("description", str(row, "description"));
            bean.addProperty("balance", row.get("balance").getAsLong());
            bean.addProperty("transfer_amount", row.get("transfer_amount").getAsLong());
            bean.addProperty("amount", row.get("transfer_amount").getAsLong());
            out.add(bean);
        }
        return out;
    }

    String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
