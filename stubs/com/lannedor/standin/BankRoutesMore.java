/*
 * Stand-in bank server (part of BankServer): the handlers of the calls beside the start path -
 * cheques, loans, scheduled transfers, cartables, charge products, bills, push keys, club credit,
 * cloud credentials, open deposit, card issuance, kala card and merchants, categories.
 */
package com.lannedor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import static com.lannedor.standin.Bank.BankError;
import static com.lannedor.standin.Bank.str;
import static com.lannedor.standin.BankServer.Call;
import static com.lannedor.standin.BankServer.array;
import static com.lannedor.standin.BankServer.eauth;

final class BankRoutesMore {

    private BankRoutesMore() {
    }

    static void register(BankServer server) {
        Bank bank = server.bank();

        // ---- cheques
        server.route("ChequeService/getChequeBookList", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray list = new JsonArray();
            for (JsonElement n : array(c.obj().get("deposit_numbers"))) {
                bank.ownDeposit(customer, n.getAsString());
                JsonArray books = byKey(bank, "cheque_books", "deposit_number", n.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("deposit_number", n.getAsString());
                o.addProperty("total_record", books.size());
                o.add("cheque_books", books);
                list.add(o);
            }
            JsonObject o = session(bank, customer);
            o.add("cheque_book_list", list);
            return o;
        });
        server.route("ChequeService/getChequeList", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            bank.ownDeposit(customer, c.s("deposit_number"));
            JsonArray sheets = new JsonArray();
            for (JsonElement e : byKey(bank, "cheque_books", "deposit_number", c.s("deposit_number")))
                if (c.s("cheque_book_number") == null || c.s("cheque_book_number").equals(str(e.getAsJsonObject(), "number")))
                    sheets.addAll(bookSheets(bank, e.getAsJsonObject()));
            JsonObject o = session(bank, customer);
            o.addProperty("total_record", sheets.size());
            o.add("cheque_sheet_beans", sheets);
            return o;
        });
        server.route("ChequeService/getTransferChequeList", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray list = new JsonArray();
            for (JsonElement n : array(c.obj().get("deposit_number_list"))) {
                bank.ownDeposit(customer, n.getAsString());
                JsonArray cheques = byKey(bank, "transfer_cheques", "deposit_number", n.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("total_record", cheques.size());
                o.add("transfer_cheque_beans", cheques);
                list.add(o);
            }
            JsonObject o = session(bank, customer);
            o.add("transfer_cheque_list", list);
            return o;
        });
        server.route("ChequeService/registerCheque", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            bank.ownDeposit(customer, c.s("deposit_number"));
            synchronized (bank) {
                // an unused sheet is registered, a registered one edited; no other sheet is
                JsonObject cheque = sheet(bank, c.s("deposit_number"), c.s("number"));
                if (cheque == null)
                    throw new BankError(Bank.INVALID_REQUEST, "Unknown cheque " + c.s("number"));
                if ("UNUSED".equals(str(cheque, "status")))
                    list(bank, "cheques").add(cheque);
                else if (!"REGISTERED".equals(str(cheque, "status")))
                    throw new BankError(Bank.INVALID_REQUEST, "Cheque " + c.s("number") + " is " + str(cheque, "status") + " and cannot be registered");
                cheque.addProperty("balance", c.l("amount"));
                cheque.addProperty("description", c.s("comment"));
                cheque.addProperty("status", "REGISTERED");
                cheque.addProperty("register_cheque_date", System.currentTimeMillis());
                cheque.addProperty("change_status_date", System.currentTimeMillis());
            }
            return done(bank, customer);
        });
        server.route("ChequeService/removeCheque", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            bank.ownDeposit(customer, c.s("source_deposit"));
            synchronized (bank) {
                // the sheet, without its record, is unused again
                JsonObject cheque = registration(bank, c.s("source_deposit"), c.s("cheque_number"));
                if (cheque != null && list(bank, "cheques").remove(cheque))
                    return done(bank, customer);
            }
            throw new BankError(Bank.INVALID_REQUEST, "Unknown cheque " + c.s("cheque_number"));
        });

        // ---- loans and scheduled transfers
        server.route("LoanService/getLoanList", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray loans = byKey(bank, "loans", "owner", str(customer, "username"));
            JsonObject o = session(bank, customer);
            o.add("loan_beans", loans);
            o.addProperty("total_record", loans.size());
            return o;
        });
        server.route("LoanService/getLoanDetail", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            for (JsonElement e : byKey(bank, "loans", "owner", str(customer, "username"))) {
                JsonObject loan = e.getAsJsonObject();
                if (!str(loan, "loan_number").equals(c.s("loan_number")))
                    continue;
                JsonArray rows = byKey(bank, "loan_rows", "loan_number", c.s("loan_number"));
                long paid = 0, unpaid = 0;
                int countPaid = 0;
                for (JsonElement r : rows) {
                    paid += r.getAsJsonObject().get("payed_amount").getAsLong();
                    unpaid += r.getAsJsonObject().get("unpaid_amount").getAsLong();
                    if (r.getAsJsonObject().get("unpaid_amount").getAsLong() == 0)
                        countPaid++;
                }
                JsonObject o = session(bank, customer);
                o.addProperty("amount", loan.get("amount").getAsLong());
                o.addProperty("currency", str(loan, "currency"));
                o.addProperty("state", str(loan, "status"));
                o.addProperty("total_paid_amount", paid);
                o.addProperty("total_unpaid_amount", unpaid);
                o.addProperty("count_of_paid", countPaid);
                o.addProperty("count_of_unpaid", rows.size() - countPaid);
                o.addProperty("total_record", rows.size());
                o.add("loan_rows", rows);
                return o;
            }
            throw new BankError(Bank.UNKNOWN_DEPOSIT, "Unknown loan " + c.s("loan_number"));
        });
        server.route("LoanService/payLoan", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject source = bank.ownDeposit(customer, c.s("custom_deposit_number"));
            JsonObject loan = loan(bank, customer, c.s("loan_number"));
            String serial = bank.debit(source, c.l("amount"), "Loan " + c.s("loan_number"));
            payInstalment(bank, loan, c.l("amount"));
            JsonObject o = session(bank, customer);
            o.addProperty("applied_amount", c.l("amount"));
            o.addProperty("balance", source.get("balance").getAsLong());
            o.addProperty("currency", str(source, "currency"));
            o.addProperty("document_number", serial);
            o.addProperty("loan_state", str(loan, "status"));
            return o;
        });
        server.route("LoanService/cardPayLoan", c -> {
            JsonObject card = bank.authenticateCard(eauth(c), c.s("pan"));
            JsonObject source = bank.deposits.get(str(card, "deposit_number"));
            JsonObject loan = loan(bank, bank.customers.get(str(source, "owner")), c.s("loan_number"));
            String serial = bank.debit(source, c.l("apply_amount"), "Loan " + c.s("loan_number"));
            payInstalment(bank, loan, c.l("apply_amount"));
            JsonObject o = new JsonObject();
            o.addProperty("available_balance", source.get("balance").getAsLong() - source.get("blocked_amount").getAsLong());
            o.addProperty("ledger_balance", source.get("balance").getAsLong());
            o.addProperty("payment_date", String.valueOf(System.currentTimeMillis()));
            o.addProperty("source_pan", c.s("pan"));
            o.addProperty("switch_response_rrn", serial);
            o.addProperty("tracking_number", serial);
            return o;
        });
        server.route("StatusService/getAutoTransferStatus", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonArray beans = new JsonArray();
            for (JsonElement e : byKey(bank, "auto_events", "owner", str(customer, "username")))
                if (c.s("serial") == null || c.s("serial").equals(str(e.getAsJsonObject(), "serial")))
                    beans.addAll(executions(e.getAsJsonObject()));
            JsonObject o = session(bank, customer);
            o.add("auto_transfer_beans_list", beans);
            o.addProperty("total_record", beans.size());
            return o;
        });

        // ---- cartables (multi-signature)
        server.route("CartableService/approveCartable", c -> cartable(bank, c, "DENY".equalsIgnoreCase(c.s("action")) ? "DENIED" : "APPROVED"));
        server.route("CartableService/cancelCartable", c -> cartable(bank, c, "CANCELLED"));
        server.route("CartableService/executeCartable", c -> cartable(bank, c, "EXECUTED"));
        // the requests of the customer's deposits, by status when the request names any, a page at a time
        server.route("CartableService/getCartables", c -> cartables(bank, c));

        // ---- charge, bills, push, club, cloud credentials
        server.route("ChargeService/getChargeProduct", c -> chargeProducts(bank, c));
        server.route("ChargeService/getChargeProductFromRest", c -> chargeProducts(bank, c));
        server.route("BillService/getBillInquiry", c -> {
            for (JsonElement e : array(bank.seed.get("bills"))) {
                JsonObject bill = e.getAsJsonObject();
                // a phone bill is answered from the period asked: mid-period or final
                if (str(bill, "billId").equals(c.s("number")) && (!bill.has("mid") || str(bill, "mid").equals(c.s("mid")))) {
                    JsonObject o = new JsonObject();
                    o.add("data", bill);
                    return o;
                }
            }
            throw new BankError(Bank.INVALID_REQUEST, "Unknown bill " + c.s("number"));
        });
        server.route("NotificationService/getEncryptionKey", c -> {
            JsonObject push = pushKey(bank, c.s("mobile"));
            JsonObject o = new JsonObject();
            o.addProperty("key", str(push, "key"));
            o.addProperty("version", push.get("version").getAsInt());
            o.addProperty("responseCode", 0);
            return o;
        });
        server.route("NotificationService/sendEncryptionKeyAck", c -> {
            JsonObject push = pushKey(bank, c.s("mobile"));
            JsonObject o = new JsonObject();
            o.addProperty("responseCode", push.get("version").getAsInt() == c.l("version") ? 0 : 1);
            return o;
        });
        // A notification is shown on a customer's device, and only on the default receiver
        // device once the customer has named one (setDefaultPushReceiverDevice).
        server.route("NotificationService/notificationAck", c -> {
            JsonObject receiver = BankRoutesPayments.pushReceiver(bank, c.s("mobile"));
            JsonObject o = new JsonObject();
            o.addProperty("displayNotification", bank.customerByMobile(c.s("mobile")) != null
                    && (receiver == null || str(receiver, "deviceId").equals(c.s("deviceId"))));
            return o;
        });
        server.route("IClubService/getCredit", c -> {
            JsonElement score = bank.seed.getAsJsonObject("club_scores").get(c.s("cif"));
            if (score == null)
                throw new BankError(Bank.INVALID_REQUEST, "Unknown cif " + c.s("cif"));
            JsonObject o = new JsonObject();
            o.addProperty("score", score.getAsInt());
            return o;
        });
        server.route("IClubService/getSsoCredit", c -> {
            String auth = c.header("Authorization");
            String mobile = auth == null ? null : bank.ssoTokens.get(auth.replaceFirst("(?i)^bearer ", ""));
            JsonObject customer = bank.customerByMobile(mobile);
            if (customer == null)
                throw new BankError(Bank.AUTHENTICATION_REJECT, "Unknown token");
            JsonObject o = new JsonObject();
            o.addProperty("credit", bank.seed.getAsJsonObject("club_scores").get(str(customer, "cif")).getAsLong());
            return o;
        });
        server.route("CloudService/getInformation", c -> {
            JsonObject customer = bank.authenticate(eauth(c));
            JsonObject o = session(bank, customer);
            o.addProperty("username", str(customer, "username"));
            try {
                o.addProperty("password", BankCrypto.aesEncrypt(BankCrypto.apiKey(), str(customer, "password")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return o;
        });

        // ---- open deposit (by its token) and card issuance (by its id)
        server.route("ApiServiceDaggerOnlineDeposit/getStatusOpenDeposit", c -> {
            JsonObject deposit = openDeposit(bank, c.s("token"));
            JsonObject o = new JsonObject();
            o.addProperty("status", str(deposit, "status"));
            o.addProperty("message", str(deposit, "message"));
            return o;
        });
        server.route("ApiServiceDaggerOnlineDeposit/setCardOwner", c -> {
            openDeposit(bank, c.s("token")).addProperty("card_owner", c.s("number"));
            return new JsonObject();
        });
        server.route("ApiServiceDaggerOnlineDeposit/checkPayment", c -> {
            JsonObject deposit = openDeposit(bank, c.s("token"));
            JsonObject o = new JsonObject();
            o.addProperty("payment_status", c.s("paymentRef") != null && !c.s("paymentRef").isEmpty() ? "SUCCESS" : "FAILED");
            deposit.addProperty("status", "READY_FOR_PROCESS");
            return o;
        });
        server.route("ApiServiceDaggerOnlineDeposit/setupMobileBank", c -> {
            JsonObject deposit = openDeposit(bank, c.s("token"));
            deposit.addProperty("status", "MOBILE_DONE");
            JsonObject o = new JsonObject();
            o.addProperty("username", str(deposit, "username"));
            return o;
        });
        server.route("ApiServiceDaggerOnlineDeposit/generateCardPin", c -> {
            openDeposit(bank, c.s("token"));
            return cardPin(bank, c);
        });
        server.route("ApiServiceDaggerOnlineDeposit/setSecondPin", c -> {
            openDeposit(bank, c.s("token"));
            return setPin(bank, c);
        });
        server.route("ApiServiceDaggerIssuanceCard/generateCardPin", c -> {
            issuance(bank, c.pathParam);
            return cardPin(bank, c);
        });
        server.route("ApiServiceDaggerIssuanceCard/setSecondPin", c -> {
            issuance(bank, c.pathParam);
            return setPin(bank, c);
        });

        // ---- kala card, merchants, categories, recommendations
        server.route("StatementService/getKalaCardBalance", c -> {
            bank.authenticate(eauth(c));
            JsonObject kala = kalaCard(bank, c.s("national_code"));
            JsonObject o = new JsonObject();
            o.addProperty("amount", String.valueOf(kala.get("amount").getAsLong()));
            o.addProperty("currency", str(kala, "currency"));
            return o;
        });
        server.route("StatementService/getKalaCardStatement", c -> {
            bank.authenticate(eauth(c));
            JsonObject kala = kalaCard(bank, c.s("national_code"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : array(kala.get("rows"))) {
                long date = e.getAsJsonObject().get("date").getAsLong();
                if ((c.obj().has("from_date") && date < c.l("from_date")) || (c.obj().has("to_date") && date > c.l("to_date")))
                    continue;
                rows.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("bean_client", rows);
            return o;
        });
        server.route("MerchantService/getMerchantInfoList", c -> {
            JsonArray page = new JsonArray();
            int skipped = 0;
            for (JsonElement e : array(bank.seed.get("merchants"))) {
                JsonObject m = e.getAsJsonObject();
                String pattern = c.s("nameAddressPhonePattern");
                if (pattern != null && !pattern.isEmpty() && !(str(m, "merchantName") + str(m, "address") + str(m, "phone")).contains(pattern))
                    continue;
                if (skipped++ < c.l("offset"))
                    continue;
                if (c.l("limit") > 0 && page.size() >= c.l("limit"))
                    break;
                page.add(m);
            }
            JsonObject o = new JsonObject();
            o.add("merchantInfo", page);
            return o;
        });
        server.route("ITransactionService/getCategory", c -> {
            JsonArray categories = new JsonArray();
            for (JsonElement e : array(bank.seed.get("categories")))
                if (e.getAsJsonObject().get("type").getAsLong() == c.l("type"))
                    categories.add(e);
            JsonObject o = new JsonObject();
            o.add("categories", categories);
            return o;
        });
        // The recommender's slider, for the customer of the SSO token: the products of its
        // catalogue that the customer holds none of yet (no row of the product's list is theirs).
        server.route("ProductRecommendService/getSliderRecommendations", c -> {
            String auth = c.header("Authorization");
            JsonObject customer = bank.customerByMobile(auth == null ? null : bank.ssoTokens.get(auth.replaceFirst("(?i)^bearer ", "")));
            if (customer == null)
                throw new BankError(Bank.AUTHENTICATION_REJECT, "Unknown token");
            JsonArray recommends = new JsonArray();
            for (JsonElement e : array(bank.seed.get("slider_products"))) {
                JsonObject product = e.getAsJsonObject().deepCopy();
                if (byKey(bank, str(product, "held_in"), str(product, "held_by"), str(customer, "username")).size() > 0)
                    continue;
                product.remove("held_in");
                product.remove("held_by");
                recommends.add(product);
            }
            JsonObject o = new JsonObject();
            o.add("widgetRecommends", recommends);
            return o;
        });
    }

    private static JsonArray list(Bank bank, String name) {
        if (!bank.seed.has(name))
            bank.seed.add(name, new JsonArray());
        return bank.seed.getAsJsonArray(name);
    }

    private static JsonArray byKey(Bank bank, String name, String key, String value) {
        JsonArray out = new JsonArray();
        synchronized (bank) {
            for (JsonElement e : list(bank, name))
                if (value != null && value.equals(str(e.getAsJsonObject(), key)))
                    out.add(e);
        }
        return out;
    }

    /** The registered sheet of a cheque number on a deposit, null when none. */
    private static JsonObject registration(Bank bank, String deposit, String number) {
        for (JsonElement e : list(bank, "cheques")) {
            JsonObject cheque = e.getAsJsonObject();
            if ("REGISTERED".equals(str(cheque, "status")) && number != null && number.equals(str(cheque, "number"))
                    && str(cheque, "deposit_number").equals(deposit))
                return cheque;
        }
        return null;
    }

    /**
     * A book's sheets, page_count of them from its first_sheet_number on: a sheet's record where it
     * has one (cashed, registered, ...), else an unused sheet.
     */
    private static JsonArray bookSheets(Bank bank, JsonObject book) {
        JsonArray sheets = new JsonArray();
        JsonArray records = byKey(bank, "cheques", "book_number", str(book, "number"));
        long first = book.get("first_sheet_number").getAsLong();
        for (long n = first; n < first + book.get("page_count").getAsInt(); n++) {
            JsonObject sheet = null;
            for (JsonElement e : records)
                if (String.valueOf(n).equals(str(e.getAsJsonObject(), "number")))
                    sheet = e.getAsJsonObject();
            if (sheet == null) {
                sheet = new JsonObject();
                sheet.addProperty("deposit_number", str(book, "deposit_number"));
                sheet.addProperty("book_number", str(book, "number"));
                sheet.addProperty("number", String.valueOf(n));
                sheet.addProperty("status", "UNUSED");
            }
            sheets.add(sheet);
        }
        return sheets;
    }

    /** The sheet of a cheque number in a deposit's books, null when none of them holds it. */
    private static JsonObject sheet(Bank bank, String deposit, String number) {
        for (JsonElement b : byKey(bank, "cheque_books", "deposit_number", deposit))
            for (JsonElement e : bookSheets(bank, b.getAsJsonObject()))
                if (str(e.getAsJsonObject(), "number").equals(number))
                    return e.getAsJsonObject();
        return null;
    }

    private static JsonObject session(Bank bank, JsonObject customer) {
        JsonObject o = new JsonObject();
        o.addProperty("session_id", bank.newSession(customer));
        return o;
    }

    private static JsonObject done(Bank bank, JsonObject customer) {
        JsonObject o = session(bank, customer);
        o.addProperty("done", true);
        return o;
    }

    private static JsonObject cartable(Bank bank, Call c, String status) {
        JsonObject customer = bank.authenticate(eauth(c));
        for (JsonElement e : byKey(bank, "cartables", "kartabl_id", c.s("kartabl_id"))) {
            JsonObject cartable = e.getAsJsonObject();
            bank.ownDeposit(customer, str(cartable, "source_deposit"));
            synchronized (bank) {
                cartable.addProperty("status", status);
                cartable.addProperty("last_status_change_date", System.currentTimeMillis());
            }
            return cartable;
        }
        throw new BankError(Bank.INVALID_REQUEST, "Unknown cartable " + c.s("kartabl_id"));
    }

    /**
     * One bean per execution of a scheduled transfer, a term apart from its start date; none has
     * run yet (the stand-in executes no scheduled transfer), so none carries an outcome.
     */
    private static JsonArray executions(JsonObject transfer) {
        JsonArray runs = new JsonArray();
        java.time.ZonedDateTime start = java.time.Instant.ofEpochMilli(transfer.get("start_date").getAsLong())
                .atZone(java.time.ZoneOffset.UTC);
        for (int i = 0; i < transfer.get("transaction_count").getAsInt(); i++) {
            java.time.ZonedDateTime date = "WEEKLY".equals(str(transfer, "term_type")) ? start.plusWeeks(i)
                    : "DAILY".equals(str(transfer, "term_type")) ? start.plusDays(i) : start.plusMonths(i);
            JsonObject run = new JsonObject();
            run.addProperty("serial", str(transfer, "serial"));
            run.addProperty("source_deposit_number", str(transfer, "source_deposit_number"));
            run.addProperty("destination_deposit_number", str(transfer, "destination_deposit_number"));
            run.addProperty("requested_amount", transfer.get("amount").getAsLong());
            run.addProperty("transaction_count", String.valueOf(i + 1));
            run.addProperty("transaction_date", date.toInstant().toEpochMilli());
            run.addProperty("auto_transfer_status", str(transfer, "status"));
            runs.add(run);
        }
        return runs;
    }

    private static JsonObject cartables(Bank bank, Call c) {
        JsonObject customer = bank.authenticate(eauth(c));
        JsonArray statuses = c.obj().get("status") instanceof JsonArray ? c.obj().getAsJsonArray("status") : new JsonArray();
        JsonArray mine = new JsonArray();
        synchronized (bank) {
            for (JsonElement e : list(bank, "cartables")) {
                JsonObject cartable = e.getAsJsonObject();
                JsonObject source = bank.deposits.get(str(cartable, "source_deposit"));
                if (source != null && str(customer, "username").equals(str(source, "owner"))
                        && (statuses.size() == 0 || statuses.contains(cartable.get("status"))))
                    mine.add(cartable);
            }
        }
        JsonArray page = new JsonArray();
        long length = c.l("length") > 0 ? c.l("length") : mine.size();
        for (long i = c.l("offset"); i < mine.size() && page.size() < length; i++)
            page.add(mine.get((int) i));
        JsonObject o = session(bank, customer);
        o.addProperty("total_records", mine.size());
        o.add("kartabl_beans", page);
        return o;
    }

    private static JsonObject chargeProducts(Bank bank, Call c) {
        JsonArray products = new JsonArray();
        for (JsonElement e : array(bank.seed.get("charge_products"))) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "vendorId").equals(c.s("vendorId")) && str(p, "categoryId").equals(c.s("categoryId")))
                products.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("products", products);
        return o;
    }

    private static JsonObject loan(Bank bank, JsonObject customer, String number) {
        for (JsonElement e : byKey(bank, "loans", "owner", str(customer, "username")))
            if (str(e.getAsJsonObject(), "loan_number").equals(number))
                return e.getAsJsonObject();
        throw new BankError(Bank.UNKNOWN_DEPOSIT, "Unknown loan " + number);
    }

    /** The payment lowers the remainder and settles the oldest unpaid instalments it covers. */
    private static void payInstalment(Bank bank, JsonObject loan, long amount) {
        synchronized (bank) {
            loan.addProperty("loan_remainder", Math.max(0, loan.get("loan_remainder").getAsLong() - amount));
            long left = amount;
            for (JsonElement e : byKey(bank, "loan_rows", "loan_number", str(loan, "loan_number"))) {
                JsonObject row = e.getAsJsonObject();
                long unpaid = row.get("unpaid_amount").getAsLong();
                if (unpaid == 0 || left <= 0)
                    continue;
                long paid = Math.min(unpaid, left);
                left -= paid;
                row.addProperty("unpaid_amount", unpaid - paid);
                row.addProperty("payed_amount", row.get("payed_amount").getAsLong() + paid);
                if (unpaid == paid)
                    row.addProperty("pay_status", "PAID");
            }
        }
    }

    private static JsonObject pushKey(Bank bank, String mobile) {
        for (JsonElement e : array(bank.seed.get("push_keys")))
            if (Bank.sameMobile(mobile, str(e.getAsJsonObject(), "mobile")))
                return e.getAsJsonObject();
        throw new BankError(Bank.INVALID_REQUEST, "No push key for " + mobile);
    }

    private static JsonObject openDeposit(Bank bank, String token) {
        for (JsonElement e : array(bank.seed.get("open_deposits")))
            if (str(e.getAsJsonObject(), "token").equals(token))
                return e.getAsJsonObject();
        throw new BankError(Bank.INVALID_REQUEST, "Unknown open deposit token");
    }

    private static JsonObject issuance(Bank bank, String id) {
        for (JsonElement e : array(bank.seed.get("issuances")))
            if (str(e.getAsJsonObject(), "issuanceId").equals(id))
                return e.getAsJsonObject();
        throw new BankError(Bank.INVALID_REQUEST, "Unknown issuance " + id);
    }

    private static JsonObject kalaCard(Bank bank, String nationalCode) {
        for (JsonElement e : array(bank.seed.get("kala_cards")))
            if (str(e.getAsJsonObject(), "national_code").equals(nationalCode))
                return e.getAsJsonObject();
        throw new BankError(Bank.UNKNOWN_DEPOSIT, "No kala card for " + nationalCode);
    }

    /** A first PIN of a known card, checked by the card's owner credentials in eauth. */
    private static JsonObject cardPin(Bank bank, Call c) {
        JsonObject customer = bank.authenticate(eauth(c));
        JsonObject card = bank.card(c.s("pan"));
        bank.ownDeposit(customer, str(card, "deposit_number"));
        JsonObject o = new JsonObject();
        o.addProperty("pin", str(card, "pin"));
        o.addProperty("cvv2", str(card, "cvv2"));
        return o;
    }

    private static JsonObject setPin(Bank bank, Call c) {
        JsonObject customer = bank.authenticate(eauth(c));
        JsonObject card = bank.card(c.s("pan"));
        bank.ownDeposit(customer, str(card, "deposit_number"));
        String pin = c.s("newPin");
        if (pin == null || !pin.matches("\\d{4,6}"))
            throw new BankError(Bank.INVALID_REQUEST, "Invalid PIN");
        synchronized (bank) {
            card.addProperty("second_pin", pin);
        }
        JsonObject o = new JsonObject();
        o.addProperty("done", true);
        return o;
    }
}
