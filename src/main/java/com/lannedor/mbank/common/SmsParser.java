/*
 * Turns transaction text messages from the bank's sender numbers into amounts, balances, deposit
 * numbers and timestamps, and then updates stored transactions and account balances. scanInbox
 * reads inbox rows newer than a saved id and passes each body to parse. parse fills the shared sms
 * fields with general regex finds and then runs a bank-specific layout parser picked by the
 * default bank id; that parser fills only the fields still empty. A time helper turns the
 * Persian-calendar date and time into transactionTimestamp. createTransaction and
 * updateBalanceIfNeeded read the same fields, so they are only meaningful after a parse pass has
 * set them.
 */
package com.lannedor.mbank.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.BillType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.network.request.Sms;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.transaction.TransactionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parser object, reached through getInstance, keeps the state of the message being parsed in
 * instance fields, so each parse call overwrites the previous message's values.
 */
public class SmsParser {

    /**
     * Shared-preferences key that holds the highest inbox _id already passed to parse by
     * scanInbox.
     */
    public static final String LAST_SMS_ID = "L_S_I";
    /**
     * Hour and minute of two digits each, with no seconds part.
     */
    private static final String REGEX_TIME_DEFAULT = "\\d{2}:\\d{2}";
    /**
     * Numeric year/month/day, such as a four-digit year followed by one- or two-digit month and
     * day. getSmsStyleTime takes the parts in year, month, day order.
     */
    private static final String REGEX_DATE_DEFAULT = "\\d{4}/\\d{1,2}/\\d{1,2}";
    /**
     * Day of one or two digits, then two non-digit words (the second may be empty), then a
     * four-digit year. After a single-space split, the month name is the second token and the year
     * is the third or fourth.
     */
    public static final String REGEX_DATE_PERSIAN = "\\d{1,2}([ ]?[^\\n\\d ]+[ ]?)([^\\n\\d ]+[ ]?)\\d{4}";
    /**
     * The same written-out date, preceded by one of three title words and any non-digit text. This
     * lets getSmsDate find the date next to its label instead of some other run of digits.
     */
    public static final String REGEX_DATE_PERSIAN_WITH_TITLE = "((زمان)|(تاریخ)|(ساعت))[^\\n\\d]+\\d{1,2}([ ]?[^\\n\\d ]+[ ]?)([^\\n\\d ]+[ ]?)\\d{4}";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SmsParser instance;

    public static SmsParser getInstance() {
        if (instance == null)
            instance = new SmsParser();
        return instance;
    }

    /**
     * Raw text pieces of the current message; parse resets the deposit, amount, balance, date and
     * time from its regex pass before a layout parser fills any gaps.
     */
    private String smsTitle;
    private String smsDeposit;
    private String smsAmount;
    private String smsType;
    private String smsRemainAmount;
    private String smsDate;
    private String smsTime;
    /**
     * Numeric results derived from the strings above; amounts carry a minus sign for withdrawals,
     * and the timestamp is epoch milliseconds.
     */
    private long transactionAmount;
    private long remainAmount;
    private long transactionTimestamp;

    /**
     * Builds a SQL selection for the SMS content provider from the provider-number resource array,
     * dropping the first character of each entry. For example, entries "A12" and "B34" give
     * "(address = '12' OR address = '34')".
     */
    public String getSmsAddressQuery() {
        String transactionSmsCodes[] = MBankApplication.appContext.getResources().getStringArray(R.array.transaction_sms_provider_number);
        StringBuilder smsAddressQuery = new StringBuilder("(");
        for (String smsAddress : transactionSmsCodes) {
            // Compared verbatim against the address column, so each entry must equal the stored
            // address once its first character is removed.
            String smsPostfix = smsAddress.substring(1);
            smsAddressQuery.append("address").append(" = '").append(smsPostfix).append("'").append(" OR ");
        }
        // Removes the trailing " OR " (four characters) left by the loop before the parenthesis is
        // closed.
        int lastIndex = smsAddressQuery.lastIndexOf(" OR ");
        if (lastIndex != -1) {
            smsAddressQuery.delete(lastIndex, lastIndex + 4);
            smsAddressQuery.append(")");
        } else
            smsAddressQuery = new StringBuilder("1=1");
        return smsAddressQuery.toString();
    }

    /**
     * Returns matching inbox messages with _id above the last parsed OTP id, oldest first,
     * together with that id, so the caller knows which baseline the list starts from. Only body
     * and date are copied into each Sms.
     */
    public Pair<List<Sms>, Long> getSmsListAfterLastParsedId() {
        List<Sms> mSmsList = new ArrayList<>();
        long lastOtpId = AppPref.getLastParsedOtpSmsId();
        // Appending to the address group limits results to the listed senders and to rows newer
        // than the stored id; with id 0, every message from those senders is returned.
        String selection = getSmsAddressQuery() + " AND " + "_id" + " > " + lastOtpId;
        ContentResolver contentResolver = MBankApplication.appContext.getContentResolver();
        // Ascending _id order keeps the list in arrival order.
        Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "date", "body"}, selection, null, "_id ASC");
        if (smsInboxCursor.moveToFirst()) { // must check the result to prevent exception
            do {
                Sms sms = new Sms();
                long cur_id = smsInboxCursor.getLong(smsInboxCursor.getColumnIndex("_id"));
                String strbody = smsInboxCursor.getString(smsInboxCursor.getColumnIndex("body"));
                // Replaces the Arabic form of ye with the Persian form so later string matching
                // against Persian resources and markers finds the same characters.
                strbody = strbody.replace(getString(R.string.character_ye_arabic), getString(R.string.character_ye_persian));
                sms.setBody(strbody);
                long strdate = smsInboxCursor.getLong(smsInboxCursor.getColumnIndex("date"));
                sms.setTime(strdate);
                mSmsList.add(sms);
            } while (smsInboxCursor.moveToNext());
        }
        smsInboxCursor.close();
        // The id in the pair is the value read before the query; this method never advances it.
        return Pair.create(mSmsList, lastOtpId);
    }

    public void parseHekmatSms(String body) {
        try {
            // Skips the title plus the two characters after it; if the title is absent, indexOf
            // returns -1 and the cut starts just before where the title would have ended.
            body = body.substring(body.indexOf(getString(R.string.sms_title)) + getString(R.string.sms_title).length() + 2);
            smsTitle = getString(R.string.sms_title);
            // The deposit number is the text between the marker and the first newline of the cut
            // body. This assumes the marker sits on the first line; otherwise substring throws and
            // the catch below ends parsing.
            if (body.contains(HEKMAT_WITHDRAW)) {
                if (TextUtils.isEmpty(smsDeposit)) {
                    int depositIndex = body.indexOf(HEKMAT_WITHDRAW);
                    if (depositIndex != -1) {
                        // Trimmed so the stored deposit number matches what updateBalanceIfNeeded
                        // looks up.
                        smsDeposit = body.substring(depositIndex + HEKMAT_WITHDRAW.length(), body.indexOf("\n")).trim();
                    }
                }
                smsType = "برداشت ";
            } else if (body.contains(HEKMAT_DEPOSIT)) {
                if (TextUtils.isEmpty(smsDeposit)) {
                    int depositIndex = body.indexOf(HEKMAT_DEPOSIT);
                    if (depositIndex != -1) {
                        smsDeposit = body.substring(depositIndex + HEKMAT_DEPOSIT.length(), body.indexOf("\n")).trim();
                    }
                }
                smsType = "واریز ";
            } else {
                return;
            }
            String[] lines = body.split("\n");
            if (TextUtils.isEmpty(smsAmount)) {
                int amountIndex = lines[1].indexOf(getString(R.string.sms_amount_title));
                if (amountIndex != -1) {
                    smsAmount = lines[1].substring(amountIndex + getString(R.string.sms_amount_title).length()).trim();
                }
            }
            if (TextUtils.isEmpty(smsRemainAmount)) {
                int remainIndex = lines[3].indexOf(getString(R.string.sms_remain_amount_title));
                if (remainIndex != -1) {
                    smsRemainAmount = lines[3].substring(remainIndex + getString(R.string.sms_remain_amount_title).length()).trim();
                }
            }
            // Withdrawals are stored as negative; the sign is added once, so an amount that
            // already carries "-" is left alone.
            if (smsType.equals("برداشت ") && !smsAmount.contains("-")) {
                smsAmount = "-" + smsAmount;
            }
            if (TextUtils.isEmpty(smsDate)) {
                smsDate = lines[2].trim();
                getHekmatSmsStyleTime();
            } else {
                getSmsStyleTime();
            }

            // A null or digitless amount makes getSmsStyleAmount throw, which lands in the catch
            // below and leaves these numbers from the previous message.
            remainAmount = getSmsStyleAmount(smsRemainAmount);
            transactionAmount = getSmsStyleAmount(smsAmount);
            AppLog.logD("smsTitle", smsTitle);
            AppLog.logD("smsDeposit", smsDeposit);
            AppLog.logD("smsAmount", smsAmount);
            AppLog.logD("smsType", smsType);
            AppLog.logD("smsRemainAmount", smsRemainAmount);
            AppLog.logD("smsTime", smsDate);
            AppLog.logD("sms transactionAmount", transactionAmount + "");
            AppLog.logD("sms remainAmount", remainAmount + "");
        } catch (Exception e) {
            AppLog.logE("sms parse error", "unable to parse sms");
        }
    }

    /**
     * Converts smsDate written as "Y/M/D-hh:mm:ss" into transactionTimestamp through the Persian
     * calendar, with milliseconds cleared.
     */
    private void getHekmatSmsStyleTime() {
        IranPersianCalendar calendar = new IranPersianCalendar();
        // Exactly one "-" is expected between date and time; the seconds part is required, since
        // index 2 of the time split is read.
        String[] dateTime = smsDate.split("-");
        String date = dateTime[0];
        String time = dateTime[1];
        String[] dateParts = date.split("/");
        // The parts are taken in year, month, day order, unlike the day-first numeric form in
        // getSinaSmsStyleTime.
        calendar.setPersianDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
        String[] timeParts = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
        calendar.set(Calendar.SECOND, Integer.parseInt(timeParts[2]));
        calendar.set(Calendar.MILLISECOND, 0);
        // Uses the calendar's default time zone, because no zone is set on it.
        transactionTimestamp = calendar.getTimeInMillis();
        AppLog.logD("sms converted time", TimeUtil.getFormattedTime(transactionTimestamp, TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Markers that tell deposit text from withdrawal text in parseHekmatSms; the withdrawal marker
     * is tested first.
     */
    private final static String HEKMAT_DEPOSIT = "واریز به";
    private final static String HEKMAT_WITHDRAW = "برداشت وجه از";

    /**
     * Entry point for one message body. It first fills deposit, amount, balance, date and time
     * with layout-independent regexes, so the layout parsers only need to fill what the regexes
     * missed. synchronized keeps two calls from interleaving writes to the shared fields.
     */
    public synchronized void parse(String body) {
        this.smsType = null;
        this.transactionAmount = 0;
        this.smsDeposit = getSmsDeposit(body);
        this.smsAmount = getSmsAmount(body);
        this.smsRemainAmount = getSmsBalance(body);
        this.smsDate = getSmsDate(body);
        this.smsTime = getSmsTime(body);
        // the sms layout depends on the default bank
        switch (BankInfoManager.getInstance().getDefaultBankId()) {
            case "19":
            case "33":
                parseSinaOrMehrSms(body);
                break;
            case "31":
                parseHekmatSms(body);
                break;
        }
        if (smsType != null && transactionAmount != 0)
            createTransaction();
    }

    /**
     * message of supported banks:
     * sina
     * mehr
     */
    private void parseSinaOrMehrSms(String body) {
        try {
            boolean isBill = false;

            // The skip after the title is two characters when the body contains "*" and one
            // otherwise.
            body = body.substring(body.indexOf(getString(R.string.sms_title)) + getString(R.string.sms_title).length() + (body.contains("*") ? 2 : 1));
            smsTitle = getString(R.string.sms_title);
            // The order of these checks matters, because a body holding more than one phrase takes
            // the first branch that matches.
            if (body.contains("واریز به")) {
                if (TextUtils.isEmpty(smsDeposit)) {
                    smsDeposit = body.substring(body.indexOf("واریز به") + "واریز به".length(), body.indexOf("\n")).trim();
                }
                smsType = "واریز ";
            } else if (body.contains("واریز سود به سپرده")) {
                if (TextUtils.isEmpty(smsDeposit)) {
                    smsDeposit = body.substring(body.indexOf("واریز سود به سپرده") + "واریز سود به سپرده".length(), body.indexOf("\n")).trim();
                }
                smsType = "واریز سود به سپرده";
            } else if (body.contains("برداشت از")) {
                if (TextUtils.isEmpty(smsDeposit)) {
                    smsDeposit = body.substring(body.indexOf("برداشت از") + "برداشت از".length(), body.indexOf("\n")).trim();
                }
                smsType = "برداشت ";
            } else if (body.contains("پرداخت قبض تلفن همراه")) {
                // Bill messages skip the line layout below; their amount, balance and time come
                // from the general finds.
                isBill = true;
                smsType = getString(R.string.sms_transaction_type_pay_bill);
            } else if (body.contains("بابت کد ره")) {
                smsType = "برداشت پایا ";
            } else if (body.contains("دریافت اصل") || body.contains("دريافت اصل")) {
                smsType = "اقساط ";
            } else {
                String lines[] = body.split("\n");
                if (lines.length < 4) return;
                if (lines[3].matches("[^\\d]+")) {
                    smsType = lines[3];
                } else if (lines[2].matches("[^\\d]+")) {
                    smsType = lines[2];
                } else {
                    return;
                }
            }

            if (!isBill) {
                String[] lines = body.split("\n");
                if (TextUtils.isEmpty(smsAmount)) {
                    int amountIndex = lines[1].indexOf(getString(R.string.sms_amount_title));
                    if (amountIndex != -1) {
                        // The offsets after the label index here (4 for amount, 5 for balance, 6
                        // for the time label) are fixed counts, not the label lengths, so changing
                        // those resource strings needs these numbers changed too.
                        smsAmount = lines[1].substring(amountIndex + 4).trim();
                    }
                }
                if (TextUtils.isEmpty(smsRemainAmount)) {
                    int remainIndex = lines[2].indexOf(getString(R.string.sms_remain_amount_title));
                    if (remainIndex != -1) {
                        smsRemainAmount = lines[2].substring(remainIndex + 5).trim();
                    }
                }
                if (smsType.equals("برداشت ") && !smsAmount.contains("-")) {
                    smsAmount = "-" + smsAmount;
                }
                if (TextUtils.isEmpty(smsDate) || TextUtils.isEmpty(smsTime)) {
                    if (body.contains(getString(R.string.sms_time_title))) {
                        int timIndex = lines[3].indexOf(getString(R.string.sms_time_title));
                        if (timIndex != -1) {
                            smsDate = lines[3].substring(timIndex + 6).trim();
                        }
                    } else {
                        smsDate = lines[3];
                    }
                    getSinaSmsStyleTime();
                } else {
                    getSmsStyleTime();
                }
                // A message without both numbers stops here, after the timestamp has already been
                // set.
                if (smsAmount == null || smsRemainAmount == null) {
                    return;
                }

                remainAmount = getSmsStyleAmount(smsRemainAmount);
                transactionAmount = getSmsStyleAmount(smsAmount);

                // A zero amount is treated as a message with nothing to record, and nothing is
                // logged for it.
                if (transactionAmount == 0) {
                    return;
                }

                AppLog.logD("smsTitle", smsTitle);
                AppLog.logD("smsDeposit", smsDeposit);
                AppLog.logD("smsAmount", smsAmount);
                AppLog.logD("smsType", smsType);
                AppLog.logD("smsRemainAmount", smsRemainAmount);
                AppLog.logD("smsTime", smsDate);
                AppLog.logD("sms transactionAmount", transactionAmount + "");
                AppLog.logD("sms remainAmount", remainAmount + "");
            } else if (smsAmount != null && smsRemainAmount != null) {
                getSmsStyleTime();
                remainAmount = getSmsStyleAmount(smsRemainAmount);
                transactionAmount = getSmsStyleAmount(smsAmount);
            }
        } catch (Exception e) {
            AppLog.logE("sms parse error", "unable to parse sms");
        }
    }

    /**
     * Records the parsed message as a transaction unless a matching one already exists near
     * transactionTimestamp. It then updates the account balance whenever no match was found, even
     * if no branch below saved anything.
     */
    private void createTransaction() {
        String depositIncome = getString(R.string.deposit);
        String depositExpense = getString(R.string.withdrawal);
        // The second argument sets the window of the range search done by AppDataSource around the
        // message time.
        ArrayList<TransactionHistory> transactions = AppDataSource.getInstance().getTransactionsByTimeRange(transactionTimestamp, 10);
        boolean isFound = false;
        if (!transactions.isEmpty()) {
            for (TransactionHistory transaction : transactions) {
                long balance = transaction.getBalance();
                // Both fees are computed from the field amount, because the local
                // transactionAmount declared just below shadows the field only after this point.
                int oldFee = TransactionUtil.getOldFee(transactionAmount);
                int newFee = TransactionUtil.getFee(transactionAmount);
                long transactionAmount = transaction.getAmount();
                // Compares the stored amount with the parsed amount through
                // this.transactionAmount.
                if (transactionAmount == this.transactionAmount) {
                    // A stored row counts as the same transaction if its balance equals the parsed
                    // balance, or that balance minus either fee, or if it stored no balance. For
                    // example, with a parsed balance of 500000 and a fee of 720, a stored balance
                    // of 499280 matches.
                    if (remainAmount == balance || remainAmount - newFee == balance || remainAmount - oldFee == balance || balance == 0) {
                        isFound = true;
                        break;
                    }
                }
            }
        }

        if (!isFound) {
            // smsType is compared with exact resource strings, so the trailing space in the types
            // set by the parsers must match the resource text.
            if (smsType.equals(getString(R.string.sms_transaction_type_atm_withdraw))) {
                TransactionHistory transactionHistory = new TransactionHistory.WithdrawTransactionBuilder()
                        .targetName("")
                        .target("")
                        .sourceType(AccountType.DEPOSIT.getCode())
                        .transactionDescription(smsType)
                        .status(TransactionStatus.DONE)
                        .note("")
                        .source(smsDeposit)
                        .title(getString(R.string.withdraw))
                        .amount(transactionAmount)
                        .date(transactionTimestamp)
                        .balance(remainAmount)
                        .build();

                AppDataSource.getInstance().saveTransaction(transactionHistory);
            } else if (smsType.equals(getString(R.string.sms_transaction_type_internet_deposit))) {
                TransactionHistory transactionHistory;
                // Direction of the transfer: when smsType equals the deposit string, the account
                // is the target; otherwise it is the source.
                if (smsType.equalsIgnoreCase(depositIncome))
                    transactionHistory = new TransactionHistory.TransferTransactionBuilder(false)
                            .peopleId(-1L)
                            .target(smsDeposit)
                            .targetType(AccountType.DEPOSIT.getCode())
                            .targetName("")
                            .transactionDescription(smsType)
                            .trackId("")
                            .source("")
                            .sourceType(AccountType.UNKNOWN.getCode())
                            .status(TransactionStatus.DONE)
                            .trackId("")
                            .title(getString(R.string.internet_transfer))
                            .amount(transactionAmount)
                            .date(transactionTimestamp)
                            .balance(remainAmount)
                            .build();
                else
                    transactionHistory = new TransactionHistory.TransferTransactionBuilder(false)
                            .peopleId(-1L)
                            .target("")
                            .targetType(AccountType.UNKNOWN.getCode())
                            .targetName("")
                            .transactionDescription(smsType)
                            .trackId("")
                            .source(smsDeposit)
                            .sourceType(AccountType.DEPOSIT.getCode())
                            .status(TransactionStatus.DONE)
                            .trackId("")
                            .title(getString(R.string.internet_transfer))
                            .amount(transactionAmount)
                            .date(transactionTimestamp)
                            .balance(remainAmount)
                            .build();

                AppDataSource.getInstance().saveTransaction(transactionHistory);
            } else if (smsType.equals(getString(R.string.sms_transaction_type_shop))) {
                TransactionHistory transactionHistory = new TransactionHistory.ShopTransactionBuilder()
                        .targetName("")
                        .target("")
                        .sourceType(AccountType.DEPOSIT.getCode())
                        .status(TransactionStatus.DONE)
                        .note("")
                        .source(smsDeposit)
                        .title(getString(R.string.shop))
                        .amount(transactionAmount)
                        .date(transactionTimestamp)
                        .balance(remainAmount)
                        .build();

                AppDataSource.getInstance().saveTransaction(transactionHistory);
            } else if (smsType.equals(getString(R.string.sms_transaction_type_pay_bill))) {
                TransactionHistory transactionHistory = new TransactionHistory.BillTransactionBuilder()
                        .targetName("")
                        .target("")
                        .billId("")
                        .paymentId("")
                        .billType(BillType.UNKNOWN)
                        .trackId("")
                        .status(TransactionStatus.DONE)
                        .note("")
                        .source(smsDeposit)
                        .sourceType(AccountType.DEPOSIT.getCode())
                        .title(getString(R.string.external_bill_payment))
                        .amount(transactionAmount)
                        .date(transactionTimestamp)
                        .balance(remainAmount)
                        .build();
                AppDataSource.getInstance().saveTransaction(transactionHistory);
            } else if (transactionAmount >= 0 && (smsType.equals(getString(R.string.sms_transaction_type_atm_deposit)) ||
                    smsType.equals(getString(R.string.sms_transaction_type_internet_money_transfer)) ||
                    smsType.equals(getString(R.string.sms_transaction_type_mobile_deposit)))) {
                TransactionHistory transactionHistory = new TransactionHistory.DepositTransactionBuilder()
                        .targetName("")
                        .target(smsDeposit)
                        .targetType(AccountType.DEPOSIT.getCode())
                        .transactionDescription(smsType)
                        .status(TransactionStatus.DONE)
                        .note("")
                        .source("")
                        .sourceType(AccountType.UNKNOWN.getCode())
                        .title(getString(R.string.deposit_transaction))
                        .amount(transactionAmount)
                        .date(transactionTimestamp)
                        .balance(remainAmount)
                        .build();

                AppDataSource.getInstance().saveTransaction(transactionHistory);
            } else if (transactionAmount > 0) {
                TransactionHistory transactionHistory = new TransactionHistory.DepositTransactionBuilder()
                        .targetName("")
                        .target(smsDeposit)
                        .targetType(AccountType.DEPOSIT.getCode())
                        .transactionDescription(smsType)
                        .status(TransactionStatus.DONE)
                        .note("")
                        .source("")
                        .sourceType(AccountType.UNKNOWN.getCode())
                        .title(getString(R.string.deposit))
                        .amount(transactionAmount)
                        .date(transactionTimestamp)
                        .balance(remainAmount)
                        .build();

                AppDataSource.getInstance().saveTransaction(transactionHistory);
            }
            // The balance is refreshed from the message even when none of the branches above
            // matched smsType.
            updateBalanceIfNeeded();
        }
    }

    /**
     * Converts smsDate for the "19"/"33" layout. Digit-only text is read as "D/M/Y-hh:mm:ss";
     * anything else is read as "D MonthName X Y; hh:mm:ss", with the year as the fourth
     * space-separated token.
     */
    private void getSinaSmsStyleTime() {
        IranPersianCalendar calendar = new IranPersianCalendar();
        String date, time;
        // StringUtil decides which form applies; the numeric branch expects exactly one "-" and a
        // seconds part.
        if (StringUtil.isStringDigital(smsDate)) {
            date = smsDate.split("-")[0];
            time = smsDate.split("-")[1];
            String[] dateParts = date.split("/");
            String[] timeParts = time.split(":");
            // Day-first order: index 2 is the year and index 0 the day.
            calendar.setPersianDate(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[0]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            calendar.set(Calendar.SECOND, Integer.parseInt(timeParts[2]));
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            // The written form splits date from time at ";" and requires a seconds part in the
            // time.
            date = smsDate.split(";")[0].trim();
            time = smsDate.split(";")[1].trim();
            String[] dateParts = date.split(" ");
            String[] timeParts = time.split(":");
            int month;
            // Maps Persian month names to month numbers 1–12; any unrecognised name falls to the
            // default and becomes month 1 instead of failing.
            switch (dateParts[1]) {
                case "فروردین":
                default:
                    month = 1;
                    break;
                case "اردیبهشت":
                    month = 2;
                    break;
                case "خرداد":
                    month = 3;
                    break;
                case "تیر":
                    month = 4;
                    break;
                case "مرداد":
                case "امرداد":
                    month = 5;
                    break;
                case "شهریور":
                    month = 6;
                    break;
                case "مهر":
                    month = 7;
                    break;
                case "آبان":
                    month = 8;
                    break;
                case "آذر":
                    month = 9;
                    break;
                case "دی":
                    month = 10;
                    break;
                case "اسفند":
                    month = 12;
                    break;
                case "بهمن":
                    month = 11;
                    break;
            }
            calendar.setPersianDate(Integer.parseInt(dateParts[3]), month, Integer.parseInt(dateParts[0]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            calendar.set(Calendar.SECOND, Integer.parseInt(timeParts[2]));
            calendar.set(Calendar.MILLISECOND, 0);
        }
        transactionTimestamp = calendar.getTimeInMillis();
        AppLog.logD("sms converted time", TimeUtil.getFormattedTime(transactionTimestamp, TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Converts the date and time found by the regex pass in parse into transactionTimestamp. The
     * date may be numeric year/month/day or written with a month name, and smsTime must be
     * non-null.
     */
    private void getSmsStyleTime() {
        IranPersianCalendar calendar = new IranPersianCalendar();
        // matches requires the whole smsDate to be the numeric form, which holds when getSmsDate
        // found it with REGEX_DATE_DEFAULT.
        if (smsDate.matches(REGEX_DATE_DEFAULT)) {
            String date = smsDate;
            String[] dateParts = date.split("/");
            calendar.setPersianDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
        } else {
            // For a titled date, only the day-to-year part is kept, so the split below starts at
            // the day number.
            Matcher matcher = Pattern.compile(REGEX_DATE_PERSIAN).matcher(smsDate);
            if (matcher.find())
                smsDate = matcher.group();
            String date = smsDate;
            String[] dateParts = date.split(" ");
            int month;
            switch (dateParts[1]) {
                case "فروردین":
                default:
                    month = 1;
                    break;
                case "اردیبهشت":
                    month = 2;
                    break;
                case "خرداد":
                    month = 3;
                    break;
                case "تیر":
                    month = 4;
                    break;
                case "مرداد":
                case "امرداد":
                    month = 5;
                    break;
                case "شهریور":
                    month = 6;
                    break;
                case "مهر":
                    month = 7;
                    break;
                case "آبان":
                    month = 8;
                    break;
                case "آذر":
                    month = 9;
                    break;
                case "دی":
                    month = 10;
                    break;
                case "اسفند":
                    month = 12;
                    break;
                case "بهمن":
                    month = 11;
                    break;
            }
            // With four tokens the year is the fourth; with three (when the second word of the
            // pattern was empty) it is the third.
            calendar.setPersianDate(Integer.parseInt(dateParts.length >= 4 ? dateParts[3] : dateParts[2]), month, Integer.parseInt(dateParts[0]));
        }
        // Seconds are optional here: "14:30" gives 14:30:00, and "14:30:05" keeps the 5.
        String[] timeParts = smsTime.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
        calendar.set(Calendar.SECOND, timeParts.length >= 3 ? Integer.parseInt(timeParts[2]) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        transactionTimestamp = calendar.getTimeInMillis();
        AppLog.logD("sms converted time", TimeUtil.getFormattedTime(transactionTimestamp, TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Finds the first account-like number made of four digit groups joined by "-" or ".", for
     * example "123-45-678901-1", or returns null.
     */
    private String getSmsDeposit(String body) {
        String regex = "[0-9]{1,4}[-.][0-9]{1,3}[-.][0-9]{3,8}[-.][0-9]{1,3}";
        Matcher matcher = Pattern.compile(regex).matcher(body);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * First finds the line starting at the amount label that contains a digit or comma, then pulls
     * out the first number with commas and an optional sign before or after it. For example, a
     * line ending in "1,250,000-" yields "1,250,000-"; no match gives null.
     */
    private String getSmsAmount(String body) {
        String regex = getString(R.string.amount) + "[^\n]*(\\d|,)+[^\n]*";
        Matcher matcher = Pattern.compile(regex).matcher(body);
        if (matcher.find()) {
            String part = matcher.group();
            // The sign may come after the number, which is why getSmsStyleAmount checks for "-"
            // anywhere rather than at the start.
            regex = "([+]|[-])?[ ]?(\\d|,)+[ ]?([+]|[-])?";
            matcher = Pattern.compile(regex).matcher(part);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * Same two-step extraction as getSmsAmount, anchored on the balance label instead.
     */
    private String getSmsBalance(String body) {
        String regex = getString(R.string.balance) + "[^\n]*(\\d|,)+[^\n]*";
        Matcher matcher = Pattern.compile(regex).matcher(body);
        if (matcher.find()) {
            String part = matcher.group();
            regex = "([+]|[-])?[ ]?(\\d|,)+[ ]?([+]|[-])?";
            matcher = Pattern.compile(regex).matcher(part);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * Tries the numeric date first and then the titled written date; the titled match keeps its
     * title text, which getSmsStyleTime later strips with REGEX_DATE_PERSIAN.
     */
    private String getSmsDate(String body) {
        String regex = REGEX_DATE_DEFAULT;
        Matcher matcher = Pattern.compile(regex).matcher(body);
        if (matcher.find()) {
            return matcher.group();
        } else {
            regex = REGEX_DATE_PERSIAN_WITH_TITLE;
            matcher = Pattern.compile(regex).matcher(body);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * Accepts hours and minutes of one or two digits with optional seconds, and returns the first
     * such run in the body.
     */
    private String getSmsTime(String body) {
        String regex = "\\d{1,2}:\\d{1,2}(:\\d{1,2})?";
        Matcher matcher = Pattern.compile(regex).matcher(body);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Combines the digits that StringUtil extracts with a sign taken from any "-" in the text; for
     * example "1,250,000-" gives -1250000. Empty or over-long digit strings make parseLong throw.
     */
    private long getSmsStyleAmount(String amountString) {
        String amountDigital = StringUtil.getDigitFromText(amountString);
        int negative = amountString.contains("-") ? -1 : 1;
        return Long.parseLong(amountDigital) * negative;
    }

    /**
     * Resolves a string resource through the application context, so these methods depend on
     * MBankApplication.appContext being set.
     */
    private String getString(int id) {
        return MBankApplication.appContext.getString(id);
    }

    /**
     * Writes the parsed balance to the account whose deposit number matches smsDeposit, but only
     * if the message is newer than the account's last update.
     */
    private void updateBalanceIfNeeded() {
        AccountCard accountCard = AccountManager.getInstance().getAccountByDepositNumber(smsDeposit);

        if (accountCard == null)
            return;
        // Keeps an older message, processed late, from overwriting a balance that came from a
        // newer update.
        if (transactionTimestamp <= accountCard.getLastUpdated())
            return;
        accountCard.setLastBalance(remainAmount);
        // A nonzero blocked amount is replaced with -1, and zero stays zero.
        accountCard.setLastBlockedAmount(accountCard.getLastBlockedAmount() != 0L ? -1L : 0L);
        accountCard.setLastUpdated(transactionTimestamp);
        accountCard.save();
    }

    /**
     * Processes new bank messages from the inbox. On the first run of each stored id, it only
     * records the newest matching _id as a baseline, so messages already in the inbox are never
     * parsed; later calls parse every matching message above that baseline in ascending order.
     */
    public void scanInbox() {
        long lastOtpId = AppPref.getLastParsedOtpSmsId();
        String selection = getSmsAddressQuery();
        // Seeds the OTP baseline independently of whether parsing is enabled; if no message
        // matches, it stays 0 and seeding is tried again on the next call.
        if (lastOtpId == 0) {
            ContentResolver contentResolver = MBankApplication.appContext.getContentResolver();
            Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"), new String[]{"_id"}, selection, null, "_id DESC");
            if (smsInboxCursor.moveToFirst()) { // must check the result to prevent exception
                long cur_id = smsInboxCursor.getLong(smsInboxCursor.getColumnIndex("_id"));
                AppPref.setLastParsedOtpSmsId(cur_id);
            }
            smsInboxCursor.close();
        }
        // A resource flag turns transaction parsing off entirely, after the OTP baseline has been
        // seeded.
        boolean smsParseEnable = MBankApplication.appContext.getResources().getBoolean(R.bool.sms_parse_enable);
        if (!smsParseEnable)
            return;
        long lastSmsId = SharedPreferencesUtil.loadLong(LAST_SMS_ID, 0L);
        // A zero id means no baseline yet, so this call only records the newest id and parses
        // nothing.
        if (lastSmsId == 0) {
            ContentResolver contentResolver = MBankApplication.appContext.getContentResolver();
            Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"), new String[]{"_id"}, selection, null, "_id DESC");
            if (smsInboxCursor.moveToFirst()) { // must check the result to prevent exception
                long cur_id = smsInboxCursor.getLong(smsInboxCursor.getColumnIndex("_id"));
                SharedPreferencesUtil.saveLong(LAST_SMS_ID, cur_id);
            }
            smsInboxCursor.close();
        } else {
            // Only rows newer than the saved id are read, so each message is parsed once.
            selection += " AND " + "_id" + " > " + SharedPreferencesUtil.loadLong(LAST_SMS_ID, 0L);
            ContentResolver contentResolver = MBankApplication.appContext.getContentResolver();
            Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "date", "body"}, selection, null, "_id ASC");
            if (smsInboxCursor.moveToFirst()) { // must check the result to prevent exception
                do {
                    long cur_id = smsInboxCursor.getLong(smsInboxCursor.getColumnIndex("_id"));
                    // The id is saved before parsing, so a message that fails to parse is still
                    // treated as processed and is not retried.
                    SharedPreferencesUtil.saveLong(LAST_SMS_ID, cur_id);
                    String strbody = smsInboxCursor.getString(smsInboxCursor.getColumnIndex("body"));
                    strbody = strbody.replace(getString(R.string.character_ye_arabic), getString(R.string.character_ye_persian));
                    parse(strbody);
                } while (smsInboxCursor.moveToNext());
            }
            smsInboxCursor.close();
        }
    }

}
