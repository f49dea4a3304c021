/*
 * Stand-in bank server (part of BankServer): the handler of each call of the path table, each
 * computing its reply from the request and the bank's state.
 */
package com.lannedor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPair;
import java.util.UUID;

import static com.lannedor.standin.Bank.BankError;
import static com.lannedor.standin.Bank.str;
import static com.lannedor.standin.BankServer.Call;
import static com.lannedor.standin.BankServer.array;
import static com.lannedor.standin.BankServer.eauth;

final class BankRoutes {

    private BankRoutes() {
    }

    static void register(BankServer server) {
        Bank bank = server.bank();

        // ---- key exchange
        server.route("UserService/getPublicKey", c -> {
            String mobile = c.s("mobile");
            if (mobile == null)
                throw new BankError(Bank.INVALID_REQUEST, "mobile is required");
            synchronized (bank) {
                KeyPair pair = bank.keyPairs.get(mobile);
                if (pair == null) {
                    try {
                        pair = BankCrypto.newKeyPair();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    bank.keyPairs.put(mobile, pair);
                }
                JsonObject o = new JsonObject();
                o.addProperty("key", BankCrypto.publicKeyText(pair));
                return o;
            }
        });
        server.route("UserService/exchangeKey", c -> {
            KeyPair pair = bank.keyPairs.get(c.s("mobile"));
            if (pair == null)
                throw new BankError(Bank.KEY_NOT_EXCHANGED, "No public key was given to this mobile");
            try {
                String key = BankCrypto.rsaDecrypt(pair.getPrivate(), c.s("key"));
                synchronized (bank) {
                    bank.symmetricKeys.put(c.s("mobile"), key);
                }
            } catch (Exception e) {
                throw new BankError(Bank.KEY_NOT_EXCHANGED, "Key cannot be read");
            }
            return new JsonObject();
        });

        // ---- login, accounts, owner
        server.route("UserService/loginV2", c -> login(bank, c));
        server.route("UserService/login", c -> login(bank, c));
        server.route("UserService/getAccounts", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray list = new JsonArray();
            for (JsonObject d : bank.deposits.values()) {
                if (!str(customer, "username").equals(str(d, "owner")))
                    continue;
                JsonObject o = new JsonObject();
                o.addProperty("deposit_number", str(d, "deposit_number"));
                o.addProperty("balance", d.get("balance").getAsLong());
                o.addProperty("currency", str(d, "currency"));
                o.addProperty("iban", str(d, "iban"));
                o.addProperty("title", str(d, "title"));
                o.addProperty("group", str(d, "group"));
                o.addProperty("deposit_withdrawal_option", str(d, "withdrawal_option"));
                for (JsonObject card : bank.cards.values())
                    if (str(d, "deposit_number").equals(str(card, "deposit_number"))) {
                        o.addProperty("pan", str(card, "pan"));
                        o.addProperty("card_status", str(card, "status"));
                        o.addProperty("expire_date", str(card, "expire_date"));
                    }
                list.add(o);
            }
            JsonObject o = withSession(bank, customer);
            o.add("related_deposits", list);
            return o;
        });
        server.route("UserService/getOwner", c -> {
            // the transfer, calendar and dashboard pages ask with no credentials (the user's pan at
            // most); credentials that are sent must hold
            JsonObject eauth = eauth(c);
            if (eauth != null && (eauth.has("session_id") || eauth.has("username") || eauth.has("password")))
                bank.authenticate(eauth);
            JsonObject o = new JsonObject();
            o.addProperty("name", bank.ownerName(c.s("number")));
            return o;
        });
        server.route("UserService/checkNationalCode", c -> {
            JsonObject customer = bank.customerByMobile(c.s("mobile"));
            JsonObject o = new JsonObject();
            boolean connected = customer != null && c.s("nationalCode") != null
                    && c.s("nationalCode").equals(str(customer, "national_code"));
            o.addProperty("isConnected", connected);
            o.addProperty("haveAccount", connected && customer.get("has_account").getAsBoolean());
            return o;
        });
        server.route("UserService/agree", c -> {
            synchronized (bank) {
                bank.agreements.put(c.header("Mobile") != null ? c.header("Mobile") : "", (int) c.l("version"));
            }
            return null;
        });
        // The user's scheduled transfers and scheduled ACH transfers; cancelled ones are gone.
        server.route("UserService/getAutoEventList", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray events = new JsonArray();
            JsonArray achEvents = new JsonArray();
            synchronized (bank) {
                for (JsonElement e : array(bank.seed.get("auto_events")))
                    if (str(customer, "username").equals(str(e.getAsJsonObject(), "owner"))
                            && !"CANCELED".equals(str(e.getAsJsonObject(), "status")))
                        events.add(e);
                for (JsonElement e : array(bank.seed.get("ach_auto_events")))
                    if (str(customer, "username").equals(str(e.getAsJsonObject(), "owner"))
                            && !"CANCELED".equals(str(e.getAsJsonObject(), "status")))
                        achEvents.add(e);
            }
            JsonObject o = withSession(bank, customer);
            o.add("auto_transfer_detail_dtos", events);
            o.addProperty("total_record", events.size());
            o.add("ach_auto_transaction_dtos", achEvents);
            o.addProperty("ach_total_record", achEvents.size());
            return o;
        });

        // ---- balances and statements
        server.route("StatementService/getGroupDepositStatement", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray balances = new JsonArray();
            for (JsonElement n : array(c.obj().get("balance_deposits"))) {
                JsonObject d = bank.ownDeposit(customer, n.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("deposit_number", str(d, "deposit_number"));
                o.addProperty("balance", d.get("balance").getAsLong());
                o.addProperty("blocked_amount", d.get("blocked_amount").getAsLong());
                o.addProperty("currency", str(d, "currency"));
                o.addProperty("iban", str(d, "iban"));
                balances.add(o);
            }
            JsonArray statements = new JsonArray();
            for (JsonElement n : array(c.obj().get("statement_deposits"))) {
                JsonObject d = bank.ownDeposit(customer, n.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("deposit_number", str(d, "deposit_number"));
                o.add("bean_clients", bank.statement(str(d, "deposit_number"), null, null, 0, 20));
                statements.add(o);
            }
            JsonObject o = withSession(bank, customer);
            o.add("group_balance_list", balances);
            o.add("group_statement_list", statements);
            o.addProperty("cif", str(customer, "cif"));
            o.addProperty("name", str(customer, "name"));
            return o;
        });
        server.route("StatementService/getDepositStatement", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject d = bank.ownDeposit(customer, c.s("deposit_number"));
            JsonObject o = withSession(bank, customer);
            o.add("bean_clients", bank.statement(str(d, "deposit_number"), time(c.s("from_date")), time(c.s("to_date")),
                    (int) c.l("offset"), (int) c.l("length")));
            return o;
        });
        server.route("StatementService/getDepositBalance", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject d = bank.ownDeposit(customer, c.s("deposit_number"));
            JsonObject o = withSession(bank, customer);
            o.addProperty("balance", d.get("balance").getAsLong());
            o.addProperty("blocked_amount", d.get("blocked_amount").getAsLong());
            o.addProperty("currency", str(d, "currency"));
            return o;
        });
        server.route("StatementService/getCardStatement", c -> {
            JsonObject card = bank.authenticateCard(eauth(c), c.s("pan"));
            JsonObject o = new JsonObject();
            o.add("statement_bean_clients", bank.statement(str(card, "deposit_number"), null, null, 0, 20));
            return o;
        });
        server.route("StatementService/emailDepositStatement", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            bank.ownDeposit(customer, c.s("deposit_number"));
            // No mail is sent. The call only checks that the deposit is the customer's and that
            // the address contains an "@", then replies with a new session.
            if (c.s("email") == null || !c.s("email").contains("@"))
                throw new BankError(Bank.INVALID_REQUEST, "Invalid email address");
            return withSession(bank, customer);
        });

        // ---- transfers
        server.route("TransferService/getRules", c -> {
            bank.authenticate(eauth(c));
            return bank.seed.get("transfer_rules");
        });
        server.route("TransferService/normalTransfer", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject source = bank.ownDeposit(customer, c.s("source_deposit"));
            JsonObject destination = bank.deposits.get(c.s("destination_deposit"));
            if (destination == null)
                throw new BankError(Bank.UNKNOWN_DEPOSIT, "Unknown deposit " + c.s("destination_deposit"));
            String serial = bank.transfer(source, destination, c.l("amount"), c.s("source_comment"));
            JsonObject o = withSession(bank, customer);
            o.addProperty("balance", source.get("balance").getAsLong());
            o.addProperty("serial_number", serial);
            return o;
        });
        server.route("TransferService/cardTransfer", c -> {
            JsonObject card = bank.authenticateCard(eauth(c), c.s("pan"));
            JsonObject source = bank.deposits.get(str(card, "deposit_number"));
            String target = c.s("destination");
            JsonObject destination = bank.cards.containsKey(target)
                    ? bank.deposits.get(str(bank.cards.get(target), "deposit_number")) : bank.deposits.get(target);
            if (destination == null && bank.otherBankAccount(target) == null)
                throw new BankError(Bank.UNKNOWN_DEPOSIT, "Unknown card or deposit " + target);
            // another bank's card only debits the source
            String rrn = destination != null ? bank.transfer(source, destination, c.l("amount"), null)
                    : bank.debit(source, c.l("amount"), "Transfer to " + target);
            JsonObject o = new JsonObject();
            o.addProperty("available_balance", source.get("balance").getAsLong() - source.get("blocked_amount").getAsLong());
            o.addProperty("ledger_balance", source.get("balance").getAsLong());
            o.addProperty("switch_response_rrn", rrn);
            return o;
        });
        // ACH (Paya) and RTGS (Satna) go to an IBAN: one of this bank's deposits is credited,
        // another bank's IBAN only debits the source.
        server.route("TransferService/achTransfer", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject source = bank.ownDeposit(customer, c.s("source_deposit_number"));
            String serial = ibanTransfer(bank, source, c.s("iban_number"), c.l("amount"), c.s("description"));
            JsonObject o = withSession(bank, customer);
            o.addProperty("balance", source.get("balance").getAsLong());
            o.addProperty("reference_id", serial);
            o.addProperty("factor_number", c.s("factor_number"));
            o.addProperty("transaction_status", "DONE");
            o.addProperty("transfer_status", "ACCEPTED");
            return o;
        });
        server.route("TransferService/rtgsTransfer", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject source = bank.ownDeposit(customer, c.s("source_deposit_number"));
            String serial = ibanTransfer(bank, source, c.s("destination_iban_number"), c.l("amount"), c.s("description"));
            JsonObject o = withSession(bank, customer);
            o.addProperty("balance", source.get("balance").getAsLong());
            o.addProperty("id", Long.parseLong(serial));
            return o;
        });
        server.route("TransferService/institutionalTransfer", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject source = bank.ownDeposit(customer, c.s("source_deposit_number"));
            String title = null;
            for (JsonElement e : array(bank.seed.get("institutes")))
                if (str(e.getAsJsonObject(), "merchantId").equals(c.s("institution_id")))
                    title = str(e.getAsJsonObject(), "name");
            if (title == null)
                throw new BankError(Bank.UNKNOWN_DEPOSIT, "Unknown institute " + c.s("institution_id"));
            String serial = bank.debit(source, c.l("amount"), "Payment to " + title);
            JsonObject o = withSession(bank, customer);
            o.addProperty("currency", str(source, "currency"));
            o.addProperty("document_date", System.currentTimeMillis());
            o.addProperty("institution_title", title);
            o.addProperty("reference_number", serial);
            o.addProperty("source_deposit_balance", source.get("balance").getAsLong());
            return o;
        });
        server.route("UserService/changePassword", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            bank.checkPassword(str(customer, "username"), c.s("current_password"));
            String password = c.s("new_password");
            if (password == null || password.length() < 6)
                throw new BankError(Bank.INVALID_REQUEST, "The new password is too short");
            synchronized (bank) {
                customer.addProperty("password", password);
                customer.addProperty("password_expired", false);
            }
            JsonObject o = new JsonObject();
            o.addProperty("done", true);
            return o;
        });
        server.route("UserService/changeUsername", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            bank.changeLogin(customer, c.s("current_username"), c.s("new_username"));
            JsonObject o = withSession(bank, customer);
            o.addProperty("done", "true");
            return o;
        });
        server.route("Public/instituteList", c -> {
            JsonObject o = new JsonObject();
            o.add("institutions", bank.seed.get("institutes"));
            return o;
        });

        // ---- remote config (Cloud), map points, panel
        // GET <base>cloud/<name> (com.lannedor.cloud.Cloud); "{server}" in the config is this
        // server's own address, as the request reached it.
        server.route("cloud", c -> {
            JsonElement value = bank.seed.getAsJsonObject("config").get(c.pathParam);
            if (value == null)
                throw new BankError(Bank.INVALID_REQUEST, "No config " + c.pathParam);
            String path = c.exchange.getRequestURI().getPath();
            String self = "http://" + c.header("Host") + path.substring(0, path.lastIndexOf("cloud/"));
            return JsonParser.parseString(value.toString().replace("{server}", self));
        });
        // GET <map base>MapService/getMapPoints?distance&latitude&longitude (com.lannedor.map
        // MapService): the points within the distance (km) of the given place; distance 0 asks
        // for every point.
        server.route("getMapPoints", c -> {
            double lat = Double.parseDouble(c.query.get("latitude"));
            double lon = Double.parseDouble(c.query.get("longitude"));
            double distance = Double.parseDouble(c.query.get("distance"));
            JsonArray points = new JsonArray();
            for (JsonElement e : array(bank.seed.get("map_points"))) {
                JsonObject p = e.getAsJsonObject();
                if (distance <= 0) {
                    points.add(p);
                    continue;
                }
                double dLat = Math.toRadians(p.get("latitude").getAsDouble() - lat);
                double dLon = Math.toRadians(p.get("longitude").getAsDouble() - lon);
                double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                        * Math.cos(Math.toRadians(p.get("latitude").getAsDouble())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
                if (6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= distance)
                    points.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("points", points);
            return o;
        });
        server.route("MediaService/getLastDateWidgetImageId", c -> bank.seed.get("date_widget_image_id"));
        server.route("ApiService_dagger/getDailyRecommendation", c -> bank.seed.get("daily_recommendation"));
        server.route("ApiService_dagger/getDoYouKnow", c -> {
            long last = c.query.containsKey("lastTipId") ? Long.parseLong(c.query.get("lastTipId")) : 0;
            JsonArray tips = new JsonArray();
            for (JsonElement t : array(bank.seed.get("tips")))
                if (t.getAsJsonObject().get("id").getAsLong() > last)
                    tips.add(t);
            return tips;
        });

        // ---- SSO
        server.route("declareMobileNumber", c -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            synchronized (bank) {
                bank.validationCodes.put(c.s("mobileNumber"), code);
            }
            JsonObject o = new JsonObject();
            // This id is only a hash of the code and is stored nowhere: validateMobileNumber finds
            // the code by mobileNumber alone and never reads the id back.
            o.addProperty("mobileValidationCodeId", code.hashCode() & 0xffff);
            o.addProperty("operationStatus", 0);
            return o;
        });
        server.route("validateMobileNumber", c -> {
            String code = bank.validationCodes.get(c.s("mobileNumber"));
            if (code == null || !code.equals(c.s("validationCode")))
                throw new BankError(Bank.INVALID_VALIDATION_CODE, "Wrong validation code");
            return ssoToken(bank, c.s("mobileNumber"));
        });
        server.route("loginOrRegister", c -> ssoToken(bank, c.s("mobileNumber")));
        server.route("tokenForScope", c -> {
            String auth = c.header("Authorization");
            String mobile = auth == null ? null : bank.ssoTokens.get(auth.replaceFirst("(?i)^bearer ", ""));
            if (mobile == null)
                throw new BankError(Bank.AUTHENTICATION_REJECT, "Unknown token");
            return ssoToken(bank, mobile);
        });
    }

    private static Object login(Bank bank, Call c) {
        JsonObject customer = bank.checkPassword(bank.customerOfLogin(c.s("username")), c.s("password"));
        if (customer.get("password_expired").getAsBoolean())
            throw new BankError(Bank.PASSWORD_EXPIRED, "Password expired");
        JsonObject o = withSession(bank, customer);
        o.addProperty("cif", str(customer, "cif"));
        o.addProperty("name", str(customer, "name"));
        o.addProperty("gender", str(customer, "gender"));
        o.addProperty("cookie", UUID.randomUUID().toString());
        String bearer = UUID.randomUUID().toString();
        String wallet = UUID.randomUUID().toString();
        synchronized (bank) {
            bank.bearerTokens.put(bearer, str(customer, "username"));
            bank.walletTokens.put(wallet, str(customer, "username"));
        }
        o.addProperty("bearer_token", bearer);
        o.addProperty("wallet_token", wallet);
        o.addProperty("last_login_time", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private static JsonObject withSession(Bank bank, JsonObject customer) {
        JsonObject o = new JsonObject();
        o.addProperty("session_id", bank.newSession(customer));
        return o;
    }

    private static JsonObject ssoToken(Bank bank, String mobile) {
        String token = UUID.randomUUID().toString();
        synchronized (bank) {
            bank.ssoTokens.put(token, mobile);
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("operationStatus", 0);
        return o;
    }

    private static String ibanTransfer(Bank bank, JsonObject source, String iban, long amount, String description) {
        for (JsonObject d : bank.deposits.values())
            if (iban != null && iban.equals(str(d, "iban")))
                return bank.transfer(source, d, amount, description);
        return bank.debit(source, amount, description != null ? description : "Transfer to " + iban);
    }

    private static Long time(String text) {
        try {
            return text == null || text.isEmpty() ? null : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
