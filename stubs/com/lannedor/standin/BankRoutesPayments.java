/*
 * Stand-in bank server (part of BankServer): the handlers of the payments and card and device
 * calls - bill payment by card or deposit, phone top-up and charge PIN, card suspension, the
 * card's one-time password, the cancel of scheduled (ACH) transfers, the default push receiver
 * device and the push server's device registration, the personal accountant's enrichment of
 * transactions, the wallet list, the list of card issuances, and the charity service's projects
 * and donations.
 */
package com.lannedor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

import static com.lannedor.standin.Bank.BankError;
import static com.lannedor.standin.Bank.str;
import static com.lannedor.standin.BankServer.Call;
import static com.lannedor.standin.BankServer.array;
import static com.lannedor.standin.BankServer.eauth;

final class BankRoutesPayments {

    private static final SecureRandom RANDOM = new SecureRandom();

    private BankRoutesPayments() {
    }

    static void register(BankServer server) {
        Bank bank = server.bank();

        // ---- bills: the amount is read from the pay id (the digits before its last five, in
        // thousands of rials); a bill is paid once.
        server.route("BillService/payBillByCard", c -> {
            JsonObject card = bank.authenticateCard(eauth(c), c.s("pan"));
            return payBill(bank, c, bank.deposits.get(str(card, "deposit_number")), null);
        });
        server.route("BillService/payBillByDeposit", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            return payBill(bank, c, bank.ownDeposit(customer, c.s("deposit_number")), customer);
        });

        // ---- charge: a top-up of a phone number and a charge PIN, from a card or a deposit
        server.route("ChargeService/topUp", c -> {
            String phone = c.s("dest_phone_number");
            if (phone == null || !phone.matches("(\\+98|0)?9\\d{9}"))
                throw new BankError(Bank.INVALID_REQUEST, "Invalid phone number " + phone);
            String productId = c.s("product_id");
            if (productId != null && !productId.isEmpty())
                checkPrice(product(bank, productId, c.s("service_type")), c.l("amount"));
            JsonObject[] payer = payer(bank, c);
            String serial = bank.debit(payer[0], c.l("amount"), "Top-up " + phone);
            JsonObject o = payer[1] != null ? session(bank, payer[1]) : new JsonObject();
            o.addProperty("balance", payer[0].get("balance").getAsLong());
            o.addProperty("tracker_id", serial);
            o.addProperty("charge_status", "DONE");
            return o;
        });
        server.route("ChargeService/chargePin", c -> {
            JsonObject product = product(bank, c.s("product_id"), c.s("vendor_id"));
            checkPrice(product, c.l("amount"));
            JsonObject[] payer = payer(bank, c);
            String serial = bank.debit(payer[0], c.l("amount"), "Charge PIN " + str(product, "name"));
            StringBuilder pin = new StringBuilder();
            for (int i = 0; i < 16; i++)
                pin.append(RANDOM.nextInt(10));
            JsonObject sold = new JsonObject();
            sold.addProperty("pin", pin.toString());
            sold.addProperty("serial", serial);
            sold.addProperty("product_id", str(product, "id"));
            sold.addProperty("deposit_number", str(payer[0], "deposit_number"));
            synchronized (bank) {
                list(bank, "charge_pins").add(sold);
            }
            JsonObject o = payer[1] != null ? session(bank, payer[1]) : new JsonObject();
            o.addProperty("balance", payer[0].get("balance").getAsLong());
            o.addProperty("pin", pin.toString());
            o.addProperty("serial", serial);
            return o;
        });

        // ---- card suspension: one of the user's own active cards, for a lost, stolen or broken
        // card (IssuanceCardReasonStatus 2, 3, 4); the card is refused from then on.
        server.route("UserService/suspendCard", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject card = bank.card(c.s("pan"));
            if (!str(customer, "username").equals(str(bank.deposits.get(str(card, "deposit_number")), "owner")))
                throw new BankError(Bank.UNKNOWN_DEPOSIT, "Unknown card " + c.s("pan"));
            String reason = c.s("reason");
            if (reason == null || !reason.matches("[234]"))
                throw new BankError(Bank.INVALID_REQUEST, "Invalid reason " + reason);
            synchronized (bank) {
                if (!"ACTIVE".equals(str(card, "status")))
                    throw new BankError(Bank.CARD_BLOCKED, "Card " + c.s("pan") + " is blocked");
                card.addProperty("status", "BLOCKED");
                card.addProperty("suspend_reason", reason);
            }
            return session(bank, customer);
        });

        // ---- the card's one-time password: sent by SMS to the card owner's mobile, good for one
        // payment by that card (OTPRequest carries no credentials)
        server.route("UserService/getCardOtp", c -> {
            JsonObject card = bank.card(c.s("pan"));
            if (!"ACTIVE".equals(str(card, "status")))
                throw new BankError(Bank.CARD_BLOCKED, "Card " + c.s("pan") + " is blocked");
            StringBuilder otp = new StringBuilder();
            for (int i = 0; i < 6; i++)
                otp.append(RANDOM.nextInt(10));
            synchronized (bank) {
                bank.cardOtps.put(c.s("pan"), otp.toString());
            }
            return new JsonObject();
        });

        // ---- charity service: its projects (paged; the days left counted to each one's end), and
        // donations from a deposit (mobile bank user and password) or a card (PIN or one-time
        // password), which raise the project's fund; an ended project takes none. A refusal
        // carries the code, message and displayMessage that the app's charity error reads.
        server.route("charity/projects", c -> {
            int page = Integer.parseInt(c.query.getOrDefault("page", "0"));
            int size = Integer.parseInt(c.query.getOrDefault("size", "20"));
            JsonArray projects = new JsonArray();
            synchronized (bank) {
                JsonArray all = list(bank, "charity_projects");
                for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                    JsonObject project = all.get(i).getAsJsonObject().deepCopy();
                    project.addProperty("remaining_days", remainingDays(project));
                    projects.add(project);
                }
            }
            return projects;
        });
        server.route("charity/payment", c -> {
            JsonObject project = null;
            synchronized (bank) {
                for (JsonElement e : list(bank, "charity_projects"))
                    if (str(e.getAsJsonObject(), "id").equals(c.s("project")))
                        project = e.getAsJsonObject();
            }
            if (project == null)
                throw new BankError(Bank.INVALID_REQUEST, "Unknown project " + c.s("project"));
            if (remainingDays(project) <= 0)
                throw new BankError(Bank.INVALID_REQUEST, "The project " + str(project, "title") + " has ended");
            JsonObject source;
            if ("ACCOUNT".equals(c.s("holder_type"))) {
                JsonObject account = c.obj().getAsJsonObject("account");
                source = bank.ownDeposit(bank.authenticate(account), str(account, "deposit_number"));
            } else if ("CARD".equals(c.s("holder_type"))) {
                JsonObject card = c.obj().getAsJsonObject("card");
                source = bank.deposits.get(str(bank.authenticateCard(card, str(card, "pan")), "deposit_number"));
            } else {
                throw new BankError(Bank.INVALID_REQUEST, "Invalid holder type " + c.s("holder_type"));
            }
            String serial = bank.debit(source, c.l("amount"), "Donation to " + str(project, "title"));
            JsonObject donation = new JsonObject();
            donation.addProperty("project", c.s("project"));
            donation.addProperty("amount", c.l("amount"));
            donation.addProperty("promoter", c.s("promoter"));
            donation.addProperty("deposit_number", str(source, "deposit_number"));
            donation.addProperty("tracking_code", serial);
            synchronized (bank) {
                project.addProperty("current_fund", project.get("current_fund").getAsLong() + c.l("amount"));
                list(bank, "charity_donations").add(donation);
            }
            JsonObject o = new JsonObject();
            o.addProperty("tracking_code", serial);
            o.addProperty("balance", source.get("balance").getAsLong());
            return o;
        });

        // ---- scheduled transfers: a cancelled one leaves the auto-event list
        server.route("TransferService/cancelAutoTransfer", c -> cancelAuto(bank, c, "auto_events", "serial"));
        server.route("TransferService/cancelAutoAchTransfer", c -> cancelAuto(bank, c, "ach_auto_events", "reference_id"));

        // ---- push devices
        server.route("NotificationService/setDefaultPushReceiverDevice", c -> {
            if (bank.customerByMobile(c.s("mobile")) == null)
                throw new BankError(Bank.INVALID_REQUEST, "Unknown mobile " + c.s("mobile"));
            if (c.s("deviceId") == null || c.s("deviceId").isEmpty())
                throw new BankError(Bank.INVALID_REQUEST, "deviceId is required");
            JsonObject receiver = new JsonObject();
            receiver.addProperty("mobile", c.s("mobile"));
            receiver.addProperty("deviceId", c.s("deviceId"));
            receiver.addProperty("deviceManufacturer", c.s("deviceManufacturer"));
            receiver.addProperty("deviceModel", c.s("deviceModel"));
            synchronized (bank) {
                JsonArray receivers = list(bank, "push_receivers");
                JsonObject old = pushReceiver(bank, c.s("mobile"));
                if (old != null)
                    receivers.remove(old);
                receivers.add(receiver);
            }
            return new JsonObject();
        });
        // the device named as the mobile's default receiver ({} while none is)
        server.route("NotificationService/getDefaultPushReceiverDevice", c -> {
            if (bank.customerByMobile(c.s("mobile")) == null)
                throw new BankError(Bank.INVALID_REQUEST, "Unknown mobile " + c.s("mobile"));
            JsonObject receiver = pushReceiver(bank, c.s("mobile"));
            JsonObject o = new JsonObject();
            if (receiver != null)
                o.addProperty("deviceId", str(receiver, "deviceId"));
            return o;
        });
        // POST <payamad host>AdaNotification/register (AdaNotification): a device's Firebase token
        // with its user; a later registration of the same device replaces it.
        server.route("AdaNotification/register", c -> {
            String deviceId = c.s("deviceId");
            if (c.s("token") == null || c.s("token").isEmpty() || deviceId == null || deviceId.isEmpty())
                throw new BankError(Bank.INVALID_REQUEST, "token and deviceId are required");
            synchronized (bank) {
                JsonArray registrations = list(bank, "push_registrations");
                for (JsonElement e : registrations)
                    if (deviceId.equals(str(e.getAsJsonObject(), "deviceId"))) {
                        registrations.remove(e);
                        break;
                    }
                registrations.add(c.obj().deepCopy());
            }
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", deviceId);
            return o;
        });

        // ---- personal accountant: each statement item gets the category of its terminal (a
        // candidate for the user to approve) unless the user chose one; notes, places and the
        // user's category are kept per item (uuid) for the next enrichment.
        server.route("ITransactionService/enrichList", c -> {
            JsonObject customer = bank.customerByMobile(tokenOwner(bank, bank.ssoTokens, c.header("Authorization")));
            if (customer == null)
                throw new BankError(Bank.AUTHENTICATION_REJECT, "Unknown token");
            JsonArray transactions = new JsonArray();
            for (JsonElement e : array(c.body)) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "uuid") == null)
                    throw new BankError(Bank.INVALID_REQUEST, "uuid is required");
                transactions.add(enrich(bank, str(customer, "username"), item));
            }
            JsonObject o = new JsonObject();
            o.add("transactions", transactions);
            return o;
        });

        // ---- card issuance: the issuances of the user's cards (bearer token of the login or of
        // the mobile verification), those of the asked statuses when a status list is given
        server.route("ApiServiceDaggerIssuanceCard/getIssueList", c -> {
            String auth = c.header("Authorization");
            String username = tokenOwner(bank, bank.bearerTokens, auth);
            JsonObject customer = username != null ? bank.customers.get(username)
                    : bank.customerByMobile(tokenOwner(bank, bank.ssoTokens, auth));
            if (customer == null)
                throw new BankError(Bank.AUTHENTICATION_REJECT, "Unknown token");
            JsonObject filter = c.obj().has("issueFilter") && c.obj().get("issueFilter").isJsonObject()
                    ? c.obj().getAsJsonObject("issueFilter") : new JsonObject();
            JsonArray statuses = array(filter.get("statusList"));
            JsonArray issues = new JsonArray();
            synchronized (bank) {
                for (JsonElement e : array(bank.seed.get("issuances"))) {
                    JsonObject issue = e.getAsJsonObject();
                    JsonObject deposit = bank.deposits.get(str(issue, "depositNumber"));
                    if (deposit == null || !str(customer, "username").equals(str(deposit, "owner")))
                        continue;
                    if (statuses.size() > 0 && !statuses.contains(issue.get("status")))
                        continue;
                    issues.add(issue);
                }
            }
            JsonObject o = new JsonObject();
            o.add("issueList", issues);
            return o;
        });

        // ---- wallets: GET <wallet host>wallets with the login's wallet token
        // ---- the reasons an IBAN transfer may be declared for (seeded; the request carries no sender)
        server.route("TransferService/getTransferReasons", c -> {
            JsonObject o = new JsonObject();
            o.add("reason_list", array(bank.seed.get("transfer_reasons")).deepCopy());
            return o;
        });
        server.route("wallets", c -> {
            String username = tokenOwner(bank, bank.walletTokens, c.header("Authorization"));
            if (username == null)
                throw new BankError(Bank.AUTHENTICATION_REJECT, "Unknown wallet token");
            JsonArray wallets = new JsonArray();
            synchronized (bank) {
                for (JsonElement e : list(bank, "wallets"))
                    if (username.equals(str(e.getAsJsonObject(), "owner"))) {
                        JsonObject wallet = e.getAsJsonObject().deepCopy();
                        wallet.remove("owner");
                        wallets.add(wallet);
                    }
            }
            JsonObject o = new JsonObject();
            o.add("wallets", wallets);
            return o;
        });
    }

    /** The default push receiver device of a mobile, null when none was named. */
    static JsonObject pushReceiver(Bank bank, String mobile) {
        synchronized (bank) {
            for (JsonElement e : list(bank, "push_receivers"))
                if (Bank.sameMobile(mobile, str(e.getAsJsonObject(), "mobile")))
                    return e.getAsJsonObject();
        }
        return null;
    }

    private static String tokenOwner(Bank bank, Map<String, String> tokens, String authorization) {
        if (authorization == null)
            return null;
        synchronized (bank) {
            return tokens.get(authorization.replaceFirst("(?i)^bearer ", ""));
        }
    }

    /** Whole days from now to a charity project's end date, at least 0. */
    private static long remainingDays(JsonObject project) {
        long left = project.get("end_date").getAsLong() - System.currentTimeMillis();
        return Math.max(0, (left + 86399999L) / 86400000L);
    }

    private static JsonArray list(Bank bank, String name) {
        if (!bank.seed.has(name))
            bank.seed.add(name, new JsonArray());
        return bank.seed.getAsJsonArray(name);
    }

    private static JsonObject session(Bank bank, JsonObject customer) {
        JsonObject o = new JsonObject();
        o.addProperty("session_id", bank.newSession(customer));
        return o;
    }

    /**
     * The deposit that pays and, when the payer signed in rather than giving the card's PIN, the
     * customer: a card (pan) or one of the customer's deposits (source_deposit).
     */
    private static JsonObject[] payer(Bank bank, Call c) {
        JsonObject eauth = eauth(c);
        String pan = c.s("pan");
        if (pan != null && !pan.isEmpty()) {
            JsonObject card = bank.authenticateCard(eauth, pan);
            JsonObject customer = str(eauth, "pin") == null ? bank.customers.get(str(bank.deposits.get(str(card, "deposit_number")), "owner")) : null;
            return new JsonObject[]{bank.deposits.get(str(card, "deposit_number")), customer};
        }
        JsonObject customer = bank.authenticate(eauth);
        return new JsonObject[]{bank.ownDeposit(customer, c.s("source_deposit")), customer};
    }

    private static JsonObject product(Bank bank, String id, String vendorId) {
        for (JsonElement e : array(bank.seed.get("charge_products"))) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "id").equals(id) && (vendorId == null || vendorId.equals(str(p, "vendorId"))))
                return p;
        }
        throw new BankError(Bank.INVALID_REQUEST, "Unknown product " + id);
    }

    private static void checkPrice(JsonObject product, long amount) {
        if (product.get("finalPrice").getAsLong() != amount)
            throw new BankError(Bank.INVALID_REQUEST, "Amount " + amount + " is not the price of " + str(product, "name"));
    }

    private static JsonObject payBill(Bank bank, Call c, JsonObject source, JsonObject customer) {
        synchronized (bank) {
            for (JsonElement e : array(bank.seed.get("bills"))) {
                JsonObject bill = e.getAsJsonObject();
                if (!str(bill, "billId").equals(c.s("bill_id")) || !str(bill, "payId").equals(c.s("pay_id")))
                    continue;
                if (bill.has("paid_date"))
                    throw new BankError(Bank.INVALID_REQUEST, "Bill already paid");
                String payId = str(bill, "payId");
                long amount = payId.length() > 5 ? Long.parseLong(payId.substring(0, payId.length() - 5)) * 1000 : 0;
                String serial = bank.debit(source, amount, "Bill " + str(bill, "billId"));
                long now = System.currentTimeMillis();
                bill.addProperty("paid_date", now);
                bill.addProperty("referral_number", serial);
                JsonObject o = customer != null ? session(bank, customer) : new JsonObject();
                o.addProperty("pay_date", String.valueOf(now));
                o.addProperty("referral_number", serial);
                o.addProperty("balance", source.get("balance").getAsLong());
                return o;
            }
        }
        throw new BankError(Bank.INVALID_REQUEST, "Unknown bill " + c.s("bill_id") + " / " + c.s("pay_id"));
    }

    private static JsonObject cancelAuto(Bank bank, Call c, String listName, String key) {
        JsonObject customer = bank.authenticate(eauth(c));
        synchronized (bank) {
            for (JsonElement e : list(bank, listName)) {
                JsonObject event = e.getAsJsonObject();
                if (!str(customer, "username").equals(str(event, "owner")) || c.s("serial") == null
                        || !c.s("serial").equals(str(event, key)) || "CANCELED".equals(str(event, "status")))
                    continue;
                event.addProperty("status", "CANCELED");
                event.addProperty("disable", true);
                event.addProperty("cancelable", false);
                return session(bank, customer);
            }
        }
        throw new BankError(Bank.INVALID_REQUEST, "Unknown scheduled transfer " + c.s("serial"));
    }

    private static JsonObject enrich(Bank bank, String username, JsonObject item) {
        synchronized (bank) {
            JsonObject kept = null;
            for (JsonElement e : list(bank, "enriched_transactions"))
                if (username.equals(str(e.getAsJsonObject(), "owner")) && str(item, "uuid").equals(str(e.getAsJsonObject(), "uuid")))
                    kept = e.getAsJsonObject();
            if (kept == null) {
                kept = new JsonObject();
                kept.addProperty("owner", username);
                kept.addProperty("uuid", str(item, "uuid"));
                list(bank, "enriched_transactions").add(kept);
            }
            for (String field : new String[]{"statementId", "amount", "time", "terminalId", "psp", "note", "transactionLat", "transactionLong"})
                if (item.has(field) && !item.get(field).isJsonNull())
                    kept.add(field, item.get(field));
            if (item.has("categoryId") && !item.get("categoryId").isJsonNull() && item.get("categoryId").getAsLong() > 0)
                kept.addProperty("userCategoryId", item.get("categoryId").getAsLong());

            JsonObject terminal = null;
            for (JsonElement e : array(bank.seed.get("terminals")))
                if (str(e.getAsJsonObject(), "terminalId").equals(str(kept, "terminalId")))
                    terminal = e.getAsJsonObject();
            // Deposits (type 10) are categorised as income (category type 0), the rest as spending.
            long categoryType = item.has("typeId") && !item.get("typeId").isJsonNull() && item.get("typeId").getAsInt() == 10 ? 0 : 1;
            Long categoryId = kept.has("userCategoryId") ? kept.get("userCategoryId").getAsLong() : null;
            boolean candidate = categoryId == null;
            if (categoryId == null && terminal != null)
                categoryId = terminal.get("categoryId").getAsLong();
            if (categoryId == null)
                for (JsonElement e : array(bank.seed.get("categories")))
                    if (categoryId == null && e.getAsJsonObject().get("type").getAsLong() == categoryType)
                        categoryId = e.getAsJsonObject().get("categoryId").getAsLong();

            JsonObject o = new JsonObject();
            o.addProperty("uniqueKey", str(kept, "uuid") + "/" + (str(kept, "statementId") != null ? str(kept, "statementId") : ""));
            o.addProperty("uuid", str(kept, "uuid"));
            o.addProperty("statementId", str(kept, "statementId") != null ? str(kept, "statementId") : "");
            o.addProperty("note", str(kept, "note"));
            o.addProperty("amount", kept.has("amount") ? kept.get("amount").getAsLong() : 0);
            o.addProperty("time", kept.has("time") ? kept.get("time").getAsLong() : 0);
            JsonObject location = new JsonObject();
            location.addProperty("lat", str(kept, "transactionLat"));
            location.addProperty("lon", str(kept, "transactionLong"));
            o.add("location", location);
            JsonObject category = new JsonObject();
            category.addProperty("categoryId", categoryId != null ? categoryId : 0);
            category.addProperty("categoryCandidate", candidate);
            o.add("category", category);
            JsonObject t = new JsonObject();
            t.addProperty("code", 0);
            t.addProperty("message", terminal != null ? "OK" : "Unknown terminal");
            t.addProperty("id", terminal != null ? terminal.get("id").getAsLong() : 0);
            t.addProperty("name", terminal != null ? str(terminal, "name") : str(item, "terminalName"));
            t.addProperty("terminalId", str(kept, "terminalId") != null ? str(kept, "terminalId") : "");
            t.addProperty("imageId", terminal != null ? str(terminal, "imageId") : str(item, "terminalImageId"));
            t.addProperty("merchantType", terminal != null ? str(terminal, "merchantType") : "UNKNOWN");
            t.addProperty("psp", terminal != null ? str(terminal, "psp") : (str(kept, "psp") != null ? str(kept, "psp") : ""));
            t.addProperty("askForApprove", candidate);
            o.add("terminal", t);
            o.add("subs", new JsonArray());
            return o;
        }
    }
}
